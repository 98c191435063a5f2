/*
 * Checks that every namerd thrift request and reply struct survives encoding and decoding under
 * both the binary and compact protocols, through ThriftSamples.assertRoundTrips. The values mix
 * full samples with ones that hold empty strings, empty buffers, empty sequences or default
 * arguments, so optional fields are covered both set and unset.
 */
package io.buoyant.namerd.iface.thriftscala

import ThriftSamples._
import org.junit.Test

class ThriftCodecTest {
  @Test def requestsRoundTrip(): Unit = {
    assertRoundTrips(BindReq, BindReq("/svc=>/#/k8s", nameRef, path("client-1")), BindReq("", nameRef))
    assertRoundTrips(AddrReq, AddrReq(nameRef, path("a", "b")), AddrReq(NameRef(buf(""), Nil, "")))
    assertRoundTrips(DelegateReq, DelegateReq("/svc=>/#/k8s", delegation, path("client-2")), DelegateReq("", delegation))
    assertRoundTrips(DtabReq, DtabReq(buf("stamp-3"), "default", path("client-3")), DtabReq(buf(""), "ns"))
    assertRoundTrips(NameRef, nameRef)
    assertRoundTrips(Delegation, delegation)
    assertRoundTrips(DelegateTree, delegateTree)
  }

  @Test def repliesRoundTrip(): Unit = {
    assertRoundTrips(BoundNode, boundNodes: _*)
    assertRoundTrips(Bound, Bound(buf("stamp-4"), boundTree, "default"), Bound(buf(""), BoundTree(BoundNode.Empty(Void())), ""))
    assertRoundTrips(Addr,
      Addr(buf("stamp-5"), AddrVal.Bound(boundAddr)),
      Addr(buf("stamp-6"), AddrVal.Neg(Void())),
      Addr(buf(""), AddrVal.Bound(BoundAddr())))
    assertRoundTrips(TransportAddress, transport)
    assertRoundTrips(AddrMeta, meta, AddrMeta(), AddrMeta(endpointAddrWeight = Some(2.0)))
    assertRoundTrips(DelegateContents, delegateContents: _*)
    // Wraps each DelegateContents member in a tree root, so every union member is also checked
    // while nested inside its enclosing structs.
    assertRoundTrips(DelegateTree, delegateContents.map(c => DelegateTree(DelegateNode(path("x"), "d", c))): _*)
    assertRoundTrips(DtabRef, DtabRef(buf("stamp-7"), "/svc=>/#/k8s"), DtabRef(buf(""), ""))
  }
}
