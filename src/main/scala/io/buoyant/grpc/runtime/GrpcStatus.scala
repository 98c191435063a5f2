package io.buoyant.grpc.runtime

import com.twitter.finagle.buoyant.h2.Frame
import scala.util.control.NoStackTrace

/** A non-OK gRPC status that ended a call, as carried by the response's trailers. */
case class GrpcStatus(code: Int, message: String)
  extends Exception(s"grpc-status $code: $message") with NoStackTrace {
  def trailers: Frame.Trailers = Frame.Trailers(Map("grpc-status" -> code.toString, "grpc-message" -> message))
}

object GrpcStatus {
  val Ok = 0
  val Unknown = 2
  val Unimplemented = 12
  val Internal = 13

  def fromTrailers(headers: Map[String, String]): GrpcStatus =
    GrpcStatus(headers.get("grpc-status").map(_.toInt).getOrElse(Unknown), headers.getOrElse("grpc-message", ""))
}
