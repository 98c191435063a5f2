/*
 * Checks the generated protobuf codecs of the net and destination messages directly, without gRPC
 * framing. written runs an encoder into a byte array. assertRoundTrips requires sizeOf to match
 * the bytes encode writes and decode to return the message; assertRejected requires decode to
 * throw IllegalArgumentException. The samples include empty messages, zero and negative values,
 * set bits in the high positions, a non-ASCII map value and nested oneofs.
 */
package io.sollador.proxy

import com.google.protobuf.{CodedInputStream, CodedOutputStream}
import com.google.protobuf.WireFormat.WIRETYPE_LENGTH_DELIMITED
import io.buoyant.grpc.runtime.Codec
import io.sollador.proxy.destination._
import io.sollador.proxy.net.{IPAddress, IPv6, TcpAddress}
import java.io.ByteArrayOutputStream
import org.junit.Assert.{assertEquals, fail}
import org.junit.Test

class MessageCodecTest {
  private def written(write: CodedOutputStream => Unit): Array[Byte] = {
    val out = new ByteArrayOutputStream
    val pbos = CodedOutputStream.newInstance(out)
    write(pbos)
    // CodedOutputStream buffers internally, so without flush the array could be missing bytes.
    pbos.flush()
    out.toByteArray
  }

  private def assertRoundTrips[T](codec: Codec[T], msgs: T*): Unit =
    for (msg <- msgs) {
      val bytes = written(codec.encode(msg, _))
      // sizeOf must equal the written length, because Codecs sizes the gRPC frame from it and
      // checks that encode filled the frame exactly.
      assertEquals(s"size of $msg", bytes.length, codec.sizeOf(msg))
      assertEquals(msg, codec.decode(CodedInputStream.newInstance(bytes)))
    }

  private def assertRejected[T](codec: Codec[T], write: CodedOutputStream => Unit): Unit = {
    val bytes = written(write)
    try { codec.decode(CodedInputStream.newInstance(bytes)); fail("decoded " + bytes.toSeq) }
    catch { case _: IllegalArgumentException => }
  }

  private val v4 = IPAddress(Some(IPAddress.OneofIp.Ipv4(0x7f000001)))
  /**
   * -1 sets all 64 bits of the second half.
   */
  private val v6 = IPAddress(Some(IPAddress.OneofIp.Ipv6(IPv6(Some(0x20010db800000000L), Some(-1L)))))
  private val tcp = TcpAddress(Some(v4), Some(8080))
  private val identity = TlsIdentity(Some(TlsIdentity.OneofStrategy.K8sPodIdentity(TlsIdentity.K8sPodIdentity(Some("web.default.sa"), Some("sollador")))))
  /**
   * A weight of 10000 needs a multi-byte varint, the two labels give repeated map entries, and "é"
   * makes the UTF-8 byte length differ from the character count.
   */
  private val weighted = WeightedAddr(Some(tcp), Some(10000), Map("pod" -> "web-1", "zone" -> "é"), Some(identity),
    Some(ProtocolHint(Some(ProtocolHint.OneofProtocol.H2(ProtocolHint.H2())))))

  @Test def netMessagesRoundTrip(): Unit = {
    // Ipv4(-1) has every bit set, and IPAddress() with no member checks the empty oneof.
    assertRoundTrips(IPAddress.codec, v4, v6, IPAddress(), IPAddress(Some(IPAddress.OneofIp.Ipv4(-1))))
    assertRoundTrips(IPv6.codec, IPv6(Some(1L), Some(2L)), IPv6(), IPv6(last = Some(0L)))
    // Port Some(0) must come back as Some(0), not None, so a zero that is set has to be written;
    // -1 checks a negative port.
    assertRoundTrips(TcpAddress.codec, tcp, TcpAddress(Some(v6), Some(-1)), TcpAddress(), TcpAddress(port = Some(0)))
  }

  @Test def destinationMessagesRoundTrip(): Unit = {
    assertRoundTrips(GetDestination.codec, GetDestination(Some("k8s"), Some("web.svc:8080")), GetDestination())
    assertRoundTrips(AddrSet.codec, AddrSet(Seq(tcp, TcpAddress(Some(v6), Some(443)))), AddrSet())
    assertRoundTrips(WeightedAddr.codec, weighted, WeightedAddr())
    assertRoundTrips(WeightedAddrSet.codec, WeightedAddrSet(Seq(weighted, WeightedAddr(Some(tcp))), Map("ns" -> "default")), WeightedAddrSet())
    assertRoundTrips(WeightedAddrSet.MetricLabelsEntry.codec, WeightedAddrSet.MetricLabelsEntry(Some("k"), Some("v")), WeightedAddrSet.MetricLabelsEntry())
    assertRoundTrips(WeightedAddr.MetricLabelsEntry.codec, WeightedAddr.MetricLabelsEntry(Some("k"), Some("v")), WeightedAddr.MetricLabelsEntry())
    assertRoundTrips(TlsIdentity.codec, identity, TlsIdentity())
    assertRoundTrips(TlsIdentity.K8sPodIdentity.codec, TlsIdentity.K8sPodIdentity(Some("a"), Some("b")), TlsIdentity.K8sPodIdentity())
    // Some(true), Some(false) and None must each decode to themselves, so presence is kept apart
    // from the value.
    assertRoundTrips(NoEndpoints.codec, NoEndpoints(Some(true)), NoEndpoints(Some(false)), NoEndpoints())
    assertRoundTrips(ProtocolHint.codec, ProtocolHint(Some(ProtocolHint.OneofProtocol.H2(ProtocolHint.H2()))), ProtocolHint())
    assertRoundTrips(ProtocolHint.H2.codec, ProtocolHint.H2())
    assertRoundTrips(Update.codec,
      Update(Some(Update.OneofUpdate.Add(WeightedAddrSet(Seq(weighted))))),
      Update(Some(Update.OneofUpdate.Remove(AddrSet(Seq(tcp))))),
      Update(Some(Update.OneofUpdate.NoEndpoints(NoEndpoints(Some(true))))),
      Update())
  }

  @Test def secondOneofMemberAndWrongWireTypeAreRejected(): Unit = {
    // Two members of Update's oneof in one message must be rejected rather than letting the later
    // one win.
    assertRejected(Update.codec, { pbos =>
      pbos.writeTag(1, WIRETYPE_LENGTH_DELIMITED); WeightedAddrSet.codec.encodeEmbedded(WeightedAddrSet(), pbos)
      pbos.writeTag(2, WIRETYPE_LENGTH_DELIMITED); AddrSet.codec.encodeEmbedded(AddrSet(), pbos)
    })
    // Writing field 1 twice as fixed32 must also be rejected.
    assertRejected(IPAddress.codec, { pbos => pbos.writeFixed32(1, 1); pbos.writeFixed32(1, 2) })
    // A varint where GetDestination's field 1 is expected, and a string where TcpAddress's field 2
    // is expected, are rejected because the wire type does not match.
    assertRejected(GetDestination.codec, _.writeUInt32(1, 7))
    assertRejected(TcpAddress.codec, _.writeString(2, "8080"))
  }
}
