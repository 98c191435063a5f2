package io.buoyant.grpc.runtime

import com.twitter.concurrent.AsyncQueue
import com.twitter.util.Future
import scala.util.control.NoStackTrace

/**
 * A stream of messages: the producer sends them, then closes or fails it; the consumer receives
 * them in order, one at a time.
 */
class Stream[T] {
  private[this] val queue = new AsyncQueue[T]

  def send(msg: T): Boolean = queue.offer(msg)
  def close(): Unit = queue.fail(Stream.Closed, discard = false)
  def fail(e: Throwable): Unit = queue.fail(e, discard = false)

  /** The next message, None once the stream is closed, or a failed Future if it failed. */
  def recv(): Future[Option[T]] =
    queue.poll().map(Some(_)).rescue { case Stream.Closed => Future.None }
}

object Stream {
  private object Closed extends Exception("stream closed") with NoStackTrace
}
