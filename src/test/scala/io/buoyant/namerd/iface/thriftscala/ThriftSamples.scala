/*
 * Shared thrift test fixtures: helpers that encode into and decode from in-memory buffers with a
 * chosen protocol factory, and sample values of the namerd interface structs. The samples nest
 * inside one another, from nameRef and boundName up to delegateTree and delegation, so one faulty
 * codec shows up in many tests.
 */
package io.buoyant.namerd.iface.thriftscala

import com.twitter.scrooge.{ThriftStruct, ThriftStructCodec}
import java.nio.ByteBuffer
import java.nio.charset.StandardCharsets.UTF_8
import org.apache.thrift.protocol.{TBinaryProtocol, TCompactProtocol, TProtocolFactory}
import org.apache.thrift.transport.TMemoryBuffer
import org.junit.Assert.assertEquals

/** Sample values and round-trip helpers shared by the thrift tests. */
object ThriftSamples {
  /**
   * Wraps the UTF-8 bytes without copying; each call returns a fresh buffer whose position starts
   * at 0.
   */
  def buf(s: String): ByteBuffer = ByteBuffer.wrap(s.getBytes(UTF_8))
  def path(segments: String*): Seq[ByteBuffer] = segments.map(buf)

  /**
   * assertRoundTrips and the failure test run every value once per factory: binary, then compact.
   */
  val factories: Seq[TProtocolFactory] = Seq(new TBinaryProtocol.Factory, new TCompactProtocol.Factory)

  def encode[T <: ThriftStruct](codec: ThriftStructCodec[T], value: T, factory: TProtocolFactory): Array[Byte] = {
    val out = new TMemoryBuffer(64)
    codec.encode(value, factory.getProtocol(out))
    // copyOf keeps only the written bytes, because the backing array can be longer than the data.
    java.util.Arrays.copyOf(out.getArray, out.length)
  }

  def decode[T <: ThriftStruct](codec: ThriftStructCodec[T], bytes: Array[Byte], factory: TProtocolFactory): T = {
    // The buffer is sized to the input and filled before decoding, so decode sees exactly these
    // bytes.
    val in = new TMemoryBuffer(bytes.length)
    in.write(bytes)
    codec.decode(factory.getProtocol(in))
  }

  def assertRoundTrips[T <: ThriftStruct](codec: ThriftStructCodec[T], values: T*): Unit =
    for (factory <- factories; value <- values) {
      val bytes = encode(codec, value, factory)
      val decoded = decode(codec, bytes, factory)
      assertEquals(value, decoded)
      // Equality alone would miss a field that decode drops: the re-encoding must be as long.
      assertEquals(bytes.length, encode(codec, decoded, factory).length)
    }

  val nameRef = NameRef(buf("stamp-1"), path("svc", "web"), "default")
  val boundName = BoundName(path("#", "k8s", "web"), path("extra"))
  val meta = AddrMeta(Some("web.svc"), Some("node-1"), Some(0.5))
  val transport = TransportAddress(ByteBuffer.wrap(Array[Byte](127, 0, 0, 1)), 8080, Some(meta))
  /**
   * The second address has no metadata and the outer AddrMeta has no fields set, covering unset
   * options inside a set.
   */
  val boundAddr = BoundAddr(Set(transport, TransportAddress(ByteBuffer.wrap(Array[Byte](10, 0, 0, 2)), 9090)), Some(AddrMeta()))

  val boundNodes: Seq[BoundNode] = Seq(
    BoundNode.Neg(Void()),
    BoundNode.Empty(Void()),
    BoundNode.Fail(Void()),
    BoundNode.Leaf(boundName),
    BoundNode.Alt(Seq(1, 2, 3)),
    BoundNode.Weighted(Seq(WeightedNodeId(0.25, 1), WeightedNodeId(0.75, 2)))
  )
  /**
   * The root refers to nodes 1 and 2 by key, and the map supplies both of them.
   */
  val boundTree = BoundTree(BoundNode.Alt(Seq(1, 2)), Map(1 -> BoundNode.Leaf(boundName), 2 -> BoundNode.Neg(Void())))

  val delegateContents: Seq[DelegateContents] = Seq(
    DelegateContents.Error("no such dentry"),
    DelegateContents.Empty(Void()),
    DelegateContents.Fail(Void()),
    DelegateContents.Neg(Void()),
    DelegateContents.Delegate(7),
    DelegateContents.BoundLeaf(boundName),
    DelegateContents.PathLeaf(path("svc", "web")),
    DelegateContents.Alt(Seq(4, 5)),
    DelegateContents.Weighted(Seq(WeightedNodeId(1.0, 4))),
    DelegateContents.Transformation(Transformation(boundName, 3))
  )
  /**
   * Node 1 has an empty dentry and node 2 an empty path, covering empty values inside a tree.
   */
  val delegateTree = DelegateTree(
    DelegateNode(path("svc", "web"), "/svc => /#/k8s", DelegateContents.Alt(Seq(1, 2))),
    Map(
      1 -> DelegateNode(path("#", "k8s"), "", DelegateContents.BoundLeaf(boundName)),
      2 -> DelegateNode(Nil, "/svc => /$/fail", DelegateContents.Transformation(Transformation(boundName, 1)))
    )
  )
  val delegation = Delegation(buf("stamp-2"), delegateTree, "default")
}
