/*
 * Client side of a gRPC call that sends one request and streams back responses over an h2 Service.
 * UnaryToStream frames the request, returns a Stream at once and fills it asynchronously as
 * response frames arrive. Each data frame becomes one decoded message; trailers close the stream
 * on Ok or fail it with their status otherwise.
 */
package io.buoyant.grpc.runtime

import com.twitter.finagle.Service
import com.twitter.finagle.buoyant.h2
import com.twitter.util.{Future, Return, Throw, Try}

object ClientDispatcher {
  object Rpc {
    /** Sends one request to `path` and streams back the decoded response messages. */
    class UnaryToStream[Req, Rsp](
      client: Service[h2.Request, h2.Response],
      path: String,
      reqCodec: Codec[Req],
      rspCodec: Codec[Rsp]
    ) extends (Req => Stream[Rsp]) {
      def apply(req: Req): Stream[Rsp] = {
        val stream = new Stream[Rsp]
        // Returns before the response arrives; if the call itself fails, the stream fails rather
        // than the caller seeing an exception.
        client(h2.Request(path, Codecs.encodeGrpcMessage(reqCodec, req))).respond {
          case Return(rsp) => readFrames(rsp, stream)
          case Throw(e) => stream.fail(e)
        }
        stream
      }

      /**
       * Reads one frame at a time and recurses only after a data frame, so trailers end the loop.
       * A frame that fails to decode fails the stream with Internal and stops reading, and any
       * later frames are left unread.
       */
      private[this] def readFrames(rsp: h2.Response, stream: Stream[Rsp]): Future[Unit] =
        rsp.read().flatMap {
          case h2.Frame.Data(buf) =>
            Try(Codecs.decodeGrpcMessage(rspCodec, buf)) match {
              case Return(msg) => stream.send(msg); readFrames(rsp, stream)
              case Throw(e) => stream.fail(GrpcStatus(GrpcStatus.Internal, e.getMessage)); Future.Done
            }
          case h2.Frame.Trailers(headers) =>
            val status = GrpcStatus.fromTrailers(headers)
            if (status.code == GrpcStatus.Ok) stream.close() else stream.fail(status)
            Future.Done
        }
    }
  }
}
