/*
 * Server side of the gRPC runtime: a finagle Service that maps each h2 request path to a
 * registered rpc and answers unknown paths with Unimplemented trailers. Each Rpc returns its
 * Response at once and writes frames into it afterwards, so the client can read while the server
 * is still producing. UnaryToStream decodes the single request message, calls serve, and writes
 * the returned Stream as data frames followed by trailers that carry the outcome.
 */
package io.buoyant.grpc.runtime

import com.twitter.finagle.buoyant.h2
import com.twitter.util.{Future, Return, Throw, Try}

/** Routes each request by its path, "/" + service name + "/" + rpc name, to that rpc. */
class ServerDispatcher(services: Seq[ServerDispatcher.Service]) extends com.twitter.finagle.Service[h2.Request, h2.Response] {
  /**
   * Keys take the form "/service/rpc"; if two rpcs share a key, toMap keeps the later one.
   */
  private[this] val routes: Map[String, ServerDispatcher.Rpc] =
    (for (service <- services; rpc <- service.rpcs) yield s"/${service.name}/${rpc.name}" -> rpc).toMap

  def apply(req: h2.Request): Future[h2.Response] = routes.get(req.path) match {
    case Some(rpc) => rpc(req)
    case None =>
      val rsp = new h2.Response
      // The failure travels as trailers on an otherwise empty response rather than as a failed
      // Future, so the client reads it as a status.
      rsp.write(GrpcStatus(GrpcStatus.Unimplemented, s"unknown method ${req.path}").trailers)
      Future.value(rsp)
  }
}

object ServerDispatcher {
  def apply(services: Service*): ServerDispatcher = new ServerDispatcher(services)

  trait Service {
    def name: String
    def rpcs: Seq[Rpc]
  }

  trait Rpc {
    def name: String
    def apply(req: h2.Request): Future[h2.Response]
  }

  object Rpc {
    /** Decodes one request message, serves it and writes the resulting stream as data frames. */
    class UnaryToStream[Req, Rsp](
      val name: String,
      serve: Req => Stream[Rsp],
      reqCodec: Codec[Req],
      rspCodec: Codec[Rsp]
    ) extends Rpc {
      def apply(req: h2.Request): Future[h2.Response] = {
        val rsp = new h2.Response
        // A body that does not decode yields Internal trailers and no data frames, and serve is
        // never called.
        Try(Codecs.decodeGrpcMessage(reqCodec, req.body)) match {
          case Return(msg) => writeFrames(serve(msg), rsp)
          case Throw(e) => rsp.write(GrpcStatus(GrpcStatus.Internal, s"cannot decode request: ${e.getMessage}").trailers)
        }
        Future.value(rsp)
      }

      private[this] def writeFrames(stream: Stream[Rsp], rsp: h2.Response): Future[Unit] =
        // transform rather than flatMap turns a failed recv into trailers: a GrpcStatus keeps its
        // code and message, any other exception becomes Unknown with its message, and a closed
        // stream ends with Ok.
        stream.recv().transform {
          case Return(Some(msg)) =>
            rsp.write(h2.Frame.Data(Codecs.encodeGrpcMessage(rspCodec, msg)))
            writeFrames(stream, rsp)
          case Return(None) =>
            rsp.write(GrpcStatus(GrpcStatus.Ok, "").trailers)
            Future.Done
          case Throw(status: GrpcStatus) =>
            rsp.write(status.trailers)
            Future.Done
          case Throw(e) =>
            rsp.write(GrpcStatus(GrpcStatus.Unknown, e.getMessage).trailers)
            Future.Done
        }
    }
  }
}
