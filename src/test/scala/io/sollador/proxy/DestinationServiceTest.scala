/*
 * Runs the destination service end to end within one process: a Destination.Client calls Impl
 * through a ServerDispatcher, and the tests read the streams it returns. They check that updates
 * arrive in order and the stream ends normally. They also check that server failures reach the
 * client as gRPC statuses, and that an unknown path or a mismatched message type becomes
 * Unimplemented or Internal. ClientDispatcher.Rpc.UnaryToStream is used directly to send calls
 * that the generated client would not make.
 */
package io.sollador.proxy

import com.twitter.util.{Await, Future}
import io.buoyant.grpc.runtime.{ClientDispatcher, GrpcStatus, ServerDispatcher, Stream}
import io.sollador.proxy.destination._
import io.sollador.proxy.net.{IPAddress, TcpAddress}
import org.junit.Assert.{assertEquals, fail}
import org.junit.Test

class DestinationServiceTest {
  private def update(port: Int) = Update(Some(Update.OneofUpdate.Add(WeightedAddrSet(Seq(
    WeightedAddr(Some(TcpAddress(Some(IPAddress(Some(IPAddress.OneofIp.Ipv4(0x7f000001)))), Some(port))), Some(1)))))))

  /** Answers every request with the given updates, then ends its stream with `end`. */
  private class Impl(val updates: Seq[Update], end: Stream[Update] => Unit) extends Destination {
    /**
     * Records requests newest first, so the list can be compared after the calls.
     */
    var requests = List.empty[GetDestination]
    def get(req: GetDestination): Stream[Update] = {
      requests ::= req
      val stream = new Stream[Update]
      updates.foreach(stream.send)
      // All updates are queued before end runs, so the client sees every one of them and then the
      // close or the failure.
      end(stream)
      stream
    }
  }

  private def readAll[T](stream: Stream[T]): Seq[T] = {
    def loop(acc: Vector[T]): Future[Seq[T]] = stream.recv().flatMap {
      case Some(u) => loop(acc :+ u)
      case None => Future.value(acc)
    }
    // Waits at most five seconds, so a stream that never ends fails the test rather than hanging
    // it.
    Await.result(loop(Vector.empty), com.twitter.util.Duration.fromSeconds(5))
  }

  private def statusOf(stream: Stream[_]): GrpcStatus =
    // Returns the status the stream failed with; a normal end fails the test, and fail's
    // AssertionError is not a GrpcStatus, so it propagates.
    try { readAll(stream); fail("stream ended normally"); null } catch { case s: GrpcStatus => s }

  private val req = GetDestination(Some("k8s"), Some("web.svc:8080"))

  @Test def clientReadsTheUpdatesInOrderToTheEnd(): Unit = {
    val impl = new Impl(Seq(update(8080), update(8081), Update(Some(Update.OneofUpdate.NoEndpoints(NoEndpoints(Some(false)))))), _.close())
    val client = new Destination.Client(ServerDispatcher(Destination.Server(impl)))
    assertEquals(impl.updates, readAll(client.get(req)))
    assertEquals(List(req), impl.requests)
    // A request with no fields set and an Impl with no updates give an empty stream that still
    // ends normally.
    assertEquals(Nil, readAll(new Destination.Client(ServerDispatcher(Destination.Server(new Impl(Nil, _.close())))).get(GetDestination())))
  }

  @Test def failuresReachTheClientAsStatus(): Unit = {
    val failing = new Impl(Seq(update(1)), _.fail(new IllegalStateException("lookup failed")))
    val failed = statusOf(new Destination.Client(ServerDispatcher(Destination.Server(failing))).get(req))
    // The update sent before the failure is read and discarded; the plain exception arrives as
    // Unknown with its message, while a GrpcStatus keeps its own code, 7.
    assertEquals(GrpcStatus(GrpcStatus.Unknown, "lookup failed"), failed)
    val denied = new Impl(Nil, _.fail(GrpcStatus(7, "denied")))
    assertEquals(GrpcStatus(7, "denied"), statusOf(new Destination.Client(ServerDispatcher(Destination.Server(denied))).get(req)))

    val dispatcher = ServerDispatcher(Destination.Server(new Impl(Seq(update(1)), _.close())))
    val unknownPath = new ClientDispatcher.Rpc.UnaryToStream(dispatcher, "/io.sollador.proxy.destination.Destination/Watch", GetDestination.codec, Update.codec)
    // Watch is not a registered path, so the dispatcher answers with Unimplemented trailers.
    assertEquals(GrpcStatus.Unimplemented, statusOf(unknownPath(req)).code)

    // NoEndpoints' field 1 is a varint, where GetDestination expects a string.
    val badBody = new ClientDispatcher.Rpc.UnaryToStream(dispatcher, "/io.sollador.proxy.destination.Destination/Get", NoEndpoints.codec, Update.codec)
    assertEquals(GrpcStatus.Internal, statusOf(badBody(NoEndpoints(Some(true)))).code)
    // And a response that the client cannot decode: Update's field 1 is a message, not a varint.
    val badReply = new ClientDispatcher.Rpc.UnaryToStream(dispatcher, "/io.sollador.proxy.destination.Destination/Get", GetDestination.codec, NoEndpoints.codec)
    assertEquals(GrpcStatus.Internal, statusOf(badReply(req)).code)
  }
}
