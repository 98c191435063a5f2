package io.buoyant.namerd.iface.thriftscala

import ThriftSamples._
import org.junit.Assert.assertEquals
import org.junit.Test

class ThriftFailureTest {
  @Test def failuresRoundTripWithTheirReason(): Unit = {
    val failures = Seq(
      (BindFailure, BindFailure("no route", 5, nameRef, "default")),
      (AddrFailure, AddrFailure("no addr", 0, nameRef)),
      (DelegationFailure, DelegationFailure("bad dtab")),
      (DtabFailure, DtabFailure("no such ns"))
    )
    for ((codec, failure) <- failures; factory <- factories) {
      val c = codec.asInstanceOf[com.twitter.scrooge.ThriftStructCodec[com.twitter.scrooge.ThriftStruct]]
      val decoded = decode(c, encode(c, failure, factory), factory)
      assertEquals(failure, decoded)
      assertEquals(failure.getMessage, decoded.asInstanceOf[Exception].getMessage)
    }
    assertEquals("no route", BindFailure("no route", 5, nameRef, "default").getMessage)
    assertEquals("no addr", AddrFailure("no addr", 0, nameRef).getMessage)
    assertEquals("bad dtab", DelegationFailure("bad dtab").getMessage)
    assertEquals("no such ns", DtabFailure("no such ns").getMessage)
  }
}
