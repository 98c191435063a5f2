/*
 * Checks how the generated thrift structs behave with bytes from peers whose schemas differ, with
 * scrooge's lazy protocol, through builders, and on malformed unions. structBytes hand-writes a
 * binary struct, so tests can include fields that no generated struct declares. Unknown fields
 * must be kept as passthrough fields, re-encoded unchanged, and removable with
 * withoutPassthroughFields. Lazily decoded values must match eagerly decoded ones in equality,
 * hash code and encoding.
 */
package io.buoyant.namerd.iface.thriftscala

import ThriftSamples._
import com.twitter.scrooge.{InvalidFieldsException, TArrayByteTransport, TFieldBlob, TLazyBinaryProtocol, ThriftStruct, ThriftStructCodec}
import org.apache.thrift.protocol.{TBinaryProtocol, TField, TProtocolException, TProtocolUtil, TStruct, TType}
import scala.language.reflectiveCalls
import org.apache.thrift.transport.TMemoryBuffer
import org.junit.Assert.{assertEquals, assertNotEquals, assertTrue, fail}
import org.junit.Test

class ThriftCompatibilityTest {
  private val binary = new TBinaryProtocol.Factory

  /** Bytes written by an older or newer peer: one struct holding the given fields. */
  private def structBytes(fields: (TField, TBinaryProtocol => Unit)*): Array[Byte] = {
    val out = new TMemoryBuffer(64)
    val prot = new TBinaryProtocol(out)
    prot.writeStructBegin(new TStruct("Peer"))
    for ((field, write) <- fields) { prot.writeFieldBegin(field); write(prot); prot.writeFieldEnd() }
    prot.writeFieldStop()
    prot.writeStructEnd()
    // getArray returns the whole backing array, which can be longer than what was written; copying
    // out.length bytes keeps only the struct.
    java.util.Arrays.copyOf(out.getArray, out.length)
  }

  @Test def unknownFieldsSurviveAndCanBeDropped(): Unit = {
    // A newer WeightedNodeId read by a peer that only knows Void: both fields pass through.
    val node = WeightedNodeId(0.5, 3)
    // Void declares no fields, so both WeightedNodeId fields become passthrough fields, and
    // re-encoding asVoid must decode back to the same node.
    val asVoid = decode(Void, encode(WeightedNodeId, node, binary), binary)
    assertEquals(node, decode(WeightedNodeId, encode(Void, asVoid, binary), binary))
    assertEquals(Void(), Void.withoutPassthroughFields(asVoid))

    // An unknown field nested inside a known one is dropped all the way down.
    val withExtra = structBytes(
      BindReq.DtabField -> (_.writeString("/a=>/b")),
      BindReq.NameField -> (p => nameRef.write(p)),
      new TField("future", TType.I32, 42) -> (_.writeI32(7)))
    val req = decode(BindReq, withExtra, binary)
    // Only the unknown id 42 is set aside; the dtab and name fields decode into their declared
    // fields.
    assertEquals(Set(42.toShort), req._passthroughFields.keySet)
    // Passthrough fields take part in equality, so the decoded request differs from a freshly
    // built one until they are stripped.
    assertNotEquals(BindReq("/a=>/b", nameRef), req)
    assertEquals(req, decode(BindReq, encode(BindReq, req, binary), binary))
    assertEquals(BindReq("/a=>/b", nameRef), BindReq.withoutPassthroughFields(req))

    // Unknown union members: a DelegateContents member id that BoundNode and AddrVal lack.
    val transformation = DelegateContents.Transformation(Transformation(boundName, 3))
    // Each codec must decode the Transformation member as an UnknownUnionField, and re-encoding
    // that value must give bytes that DelegateContents reads back as the original member.
    for (codec <- Seq[ThriftStructCodec[_ <: ThriftStruct]](BoundNode, AddrVal)) {
      val c = codec.asInstanceOf[ThriftStructCodec[ThriftStruct]]
      val unknown = decode(c, encode(DelegateContents, transformation, binary), binary)
      assertTrue(unknown.getClass.getSimpleName == "UnknownUnionField")
      assertEquals(transformation, decode(DelegateContents, encode(c, unknown, binary), binary))
    }
    val newer = structBytes(new TField("future", TType.STRUCT, 11) -> (p => Void().write(p)))
    // A struct whose only field is unknown to DelegateContents must re-encode byte for byte as it
    // arrived.
    assertEquals(newer.toSeq, encode(DelegateContents, decode(DelegateContents, newer, binary), binary).toSeq)

    // A field blob holds the field's compact encoding and nothing after it.
    val structs = Seq[{ def getFieldBlob(id: Short): Option[TFieldBlob] }](BindReq("/a=>/b", nameRef, path("c")),
      AddrReq(nameRef, path("c")), DelegateReq("/a=>/b", delegation, path("c")), DtabReq(buf("s"), "ns", path("c")),
      nameRef, delegation, delegateTree, delegateTree.root, Transformation(boundName, 3), boundName, boundTree,
      Bound(buf("s"), boundTree, "ns"), Addr(buf("s"), AddrVal.Bound(boundAddr)), boundAddr, transport, meta,
      WeightedNodeId(0.5, 3), DtabRef(buf("s"), "/a=>/b"), BindFailure("r", 5, nameRef, "ns"),
      AddrFailure("r", 0, nameRef), DelegationFailure("r"), DtabFailure("r"))
    // The structural type lets structs of unrelated classes share one loop. Ids 1 to 4 are tried
    // on each struct and unset ids are skipped; skipping one value of the blob's type must consume
    // all of its bytes.
    for (struct <- structs; id <- 1 to 4; blob <- struct.getFieldBlob(id.toShort)) {
      val in = blob.read
      TProtocolUtil.skip(in, blob.field.`type`)
      assertEquals(s"$struct field $id", 0, in.getTransport.getBytesRemainingInBuffer)
    }
  }

  @Test def lazyDecodingGivesTheEagerValues(): Unit = {
    val values: Seq[(ThriftStructCodec[_ <: ThriftStruct], ThriftStruct)] = Seq(
      BindReq -> BindReq("/svc=>/#/k8s", nameRef, path("c")),
      AddrReq -> AddrReq(nameRef, path("c")),
      DelegateReq -> DelegateReq("/svc=>/x", delegation),
      DtabReq -> DtabReq(buf("s"), "default", path("c")),
      Bound -> Bound(buf("stamp"), boundTree, "default"),
      Addr -> Addr(buf("stamp"), AddrVal.Bound(boundAddr)),
      DtabRef -> DtabRef(buf("stamp"), "/svc=>/#/k8s"),
      DelegateTree -> delegateTree,
      TransportAddress -> transport,
      AddrMeta -> meta
    )
    for ((codec, value) <- values) {
      val c = codec.asInstanceOf[ThriftStructCodec[ThriftStruct]]
      val bytes = encode(c, value, binary)
      // Decoding through TLazyBinaryProtocol over the raw bytes gives the lazily decoded value
      // that the next assertions compare with the eager original.
      val lazyValue = c.decode(new TLazyBinaryProtocol(TArrayByteTransport(bytes)))
      assertEquals(value, lazyValue)
      assertEquals(value.hashCode, lazyValue.hashCode)
      assertEquals(encode(c, decode(c, bytes, binary), binary).toSeq, encode(c, lazyValue, binary).toSeq)
      // Encoding the lazy value back through the lazy protocol must reproduce the original bytes
      // exactly.
      val raw = new TArrayByteTransport(64)
      c.encode(lazyValue, new TLazyBinaryProtocol(raw))
      assertEquals(bytes.toSeq, raw.toByteArray.toSeq)
    }
  }

  @Test def buildersSetFieldsAndRejectMissingOnes(): Unit = {
    val req = BindReq("/a=>/b", nameRef, path("c"))
    // setField takes the zero-based position of a field in constructor order: 0 replaces BindReq's
    // first argument, and 1 replaces DtabReq's second.
    assertEquals(BindReq("/x=>/y", nameRef, path("c")), req.newBuilder().setField(0, "/x=>/y").build())
    assertEquals(DtabReq(buf("s"), "other", path("c")), DtabReq(buf("s"), "ns", path("c")).newBuilder().setField(1, "other").build())
    assertEquals(BoundTree(BoundNode.Neg(Void()), Map(1 -> BoundNode.Alt(Seq(2)))),
      BoundTree(BoundNode.Neg(Void())).newBuilder().setField(1, Map(1 -> BoundNode.Alt(Seq(2)))).build())
    assertEquals(Transformation(boundName, 9), Transformation(boundName, 3).newBuilder().setField(1, 9).build())
    assertEquals(DtabRef(buf("s"), "/n=>/m"), DtabRef(buf("s"), "").newBuilder().setField(1, "/n=>/m").build())
    val node = DelegateNode(path("a"), "d", DelegateContents.Delegate(1))
    assertEquals(DelegateNode(path("a"), "e", DelegateContents.Delegate(1)), node.newBuilder().setField(1, "e").build())
    assertEquals(BoundAddr(Set(transport), Some(meta)), BoundAddr(Set(transport)).newBuilder().setField(1, Some(meta)).build())

    assertEquals(BindReq("/a=>/b", nameRef, Nil),
      BindReq.newBuilder().setField(0, "/a=>/b").setField(1, nameRef).setField(2, Nil).build())
    // Each builder leaves out at least one field that build requires, so build must throw
    // InvalidFieldsException; a build that succeeds fails the test.
    for (builder <- Seq(BindReq.newBuilder().setField(0, "/a=>/b"), DtabReq.newBuilder().setField(0, buf("s")).setField(1, "ns"),
      BoundTree.newBuilder(), DelegateNode.newBuilder().setField(1, "d"), DtabRef.newBuilder(), Transformation.newBuilder().setField(1, 1))) {
      try { builder.build(); fail("built " + builder) } catch { case _: InvalidFieldsException => }
    }
  }

  @Test def unionsNeedExactlyOneMember(): Unit = {
    val void: TBinaryProtocol => Unit = p => Void().write(p)
    val twoMembers = Seq[(ThriftStructCodec[_ <: ThriftStruct], Array[Byte])](
      BoundNode -> structBytes(BoundNode.NegField -> void, BoundNode.EmptyField -> void),
      AddrVal -> structBytes(AddrVal.NegField -> void, AddrVal.BoundField -> (p => BoundAddr().write(p))),
      DelegateContents -> structBytes(DelegateContents.ErrorField -> (_.writeString("e")), DelegateContents.DelegateField -> (_.writeI32(1))))
    // For every union codec, both the two-member struct and the empty struct must fail with
    // TProtocolException.
    for ((codec, two) <- twoMembers; input <- Seq(two, structBytes())) {
      try { decode(codec.asInstanceOf[ThriftStructCodec[ThriftStruct]], input, binary); fail(s"$codec accepted ${input.length} bytes") }
      catch { case _: TProtocolException => }
    }
  }
}
