/*
 * Checks that the four failure structs round-trip under both protocols, and that each decoded
 * failure, read as an exception, reports its reason as its message.
 */
package io.buoyant.namerd.iface.thriftscala

import ThriftSamples._
import org.junit.Assert.assertEquals
import org.junit.Test

class ThriftFailureTest {
  @Test def failuresRoundTripWithTheirReason(): Unit = {
    val failures = Seq(
      (BindFailure, BindFailure("no route", 5, nameRef, "default"), "no route"),
      (AddrFailure, AddrFailure("no addr", 0, nameRef), "no addr"),
      (DelegationFailure, DelegationFailure("bad dtab"), "bad dtab"),
      (DtabFailure, DtabFailure("no such ns"), "no such ns")
    )
    for ((codec, failure, reason) <- failures; factory <- factories) {
      // The cast lets a single loop drive codecs of different struct types.
      val c = codec.asInstanceOf[com.twitter.scrooge.ThriftStructCodec[com.twitter.scrooge.ThriftStruct]]
      val decoded = decode(c, encode(c, failure, factory), factory)
      assertEquals(failure, decoded)
      assertEquals(reason, decoded.asInstanceOf[Exception].getMessage)
    }
  }
}
