// Stand-in: the HTTP/2 message types of the h2 transport, kept in memory. The transport itself is
// not rebuilt here; a client and a server meet in-process through a finagle Service.
package com.twitter.finagle.buoyant.h2

import com.twitter.concurrent.AsyncQueue
import com.twitter.io.Buf
import com.twitter.util.Future

/** One HTTP/2 frame of a response: a data frame, or the trailers that end the stream. */
sealed trait Frame
object Frame {
  case class Data(buf: Buf) extends Frame
  case class Trailers(headers: Map[String, String]) extends Frame
}

/** A request to `path` whose whole body has been received. */
case class Request(path: String, body: Buf)

/** A response whose frames the server writes while the client reads them, in order. */
class Response {
  private[this] val frames = new AsyncQueue[Frame]
  def write(frame: Frame): Unit = { frames.offer(frame); () }
  def read(): Future[Frame] = frames.poll()
}
