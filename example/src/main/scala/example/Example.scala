/*
 * Looks up each command-line name through an in-process destination service and prints its
 * updates, then round-trips a thrift bind request. main parses the arguments into names with
 * optional address lists and builds a StaticDestination from the names that have addresses. It
 * hands the ServerDispatcher itself to a Destination.Client as its service, so calls reach the
 * server within the process. For each name it reads the stream to its end before moving on to the
 * next name. Last, it encodes a BindReq for the first name, or "web" if there is none, decodes it
 * from the same buffer, and prints whether the two are equal.
 */
package example

import com.twitter.util.{Await, Future}
import io.buoyant.grpc.runtime.{ServerDispatcher, Stream}
import io.buoyant.namerd.iface.thriftscala.{BindReq, NameRef}
import io.sollador.proxy.destination._
import io.sollador.proxy.net.{IPAddress, IPv6, TcpAddress}
import java.net.InetAddress
import java.nio.ByteBuffer
import java.nio.charset.StandardCharsets.UTF_8
import org.apache.thrift.protocol.TBinaryProtocol
import org.apache.thrift.transport.TMemoryBuffer

/** Arguments: `name=ip:port[,ip:port...]` for a name the service knows, or a bare `name`. */
object Example {
  /** Streams one Update for each request: the known name's addresses, or NoEndpoints. */
  class StaticDestination(known: Map[String, Seq[TcpAddress]]) extends Destination {
    /**
     * Sends exactly one Update and closes the stream before returning, so the first recv yields it
     * and the next yields None. req.path is an Option, so a request without a path gets
     * NoEndpoints, just as an unknown name does; every known address gets weight 1.
     */
    def get(req: GetDestination): Stream[Update] = {
      val stream = new Stream[Update]
      stream.send(Update(Some(req.path.flatMap(known.get) match {
        case Some(addrs) => Update.OneofUpdate.Add(WeightedAddrSet(addrs.map(addr => WeightedAddr(Some(addr), Some(1)))))
        case None => Update.OneofUpdate.NoEndpoints(NoEndpoints(Some(false)))
      })))
      stream.close()
      stream
    }
  }

  /** An `ip:port` with a literal IPv4 or IPv6 address. */
  def tcpAddress(ipPort: String): TcpAddress = {
    val at = ipPort.lastIndexOf(':')
    // Splits at the last colon so an IPv6 literal keeps its own colons: "[::1]:80" gives "[::1]",
    // then "::1" once the brackets are stripped, and port 80.
    val ip = ByteBuffer.wrap(InetAddress.getByName(ipPort.take(at).stripPrefix("[").stripSuffix("]")).getAddress)
    // Four remaining bytes mean IPv4, packed big-endian into one Int; otherwise the 16 bytes are
    // read as two big-endian Longs, high half first, because each getLong advances the buffer.
    val oneof = if (ip.remaining == 4) IPAddress.OneofIp.Ipv4(ip.getInt) else IPAddress.OneofIp.Ipv6(IPv6(Some(ip.getLong), Some(ip.getLong)))
    TcpAddress(Some(IPAddress(Some(oneof))), Some(ipPort.drop(at + 1).toInt))
  }

  def main(args: Array[String]): Unit = {
    val entries = args.toSeq.map(_.split("=", 2)).map(parts => parts(0) -> parts.drop(1).headOption.map(_.split(',').toSeq.map(tcpAddress)))
    // Bare names are left out of the map, so their lookups answer NoEndpoints; for a repeated
    // name, toMap keeps the later address list.
    val impl = new StaticDestination(entries.collect { case (name, Some(addrs)) => name -> addrs }.toMap)
    val client = new Destination.Client(ServerDispatcher(Destination.Server(impl)))
    // Iterates the entries rather than the map, so bare names and repeated names are each looked
    // up and printed.
    for ((name, _) <- entries) {
      val stream = client.get(GetDestination(Some("k8s"), Some(name)))
      def printAll(): Future[Unit] = stream.recv().flatMap {
        case Some(update) => println(s"$name: $update"); printAll()
        case None => println(s"$name: end of stream"); Future.Done
      }
      // Blocks until this name's stream ends; printAll recurses once per update, and a failed
      // stream makes Await rethrow, which ends main.
      Await.result(printAll())
    }

    val name = entries.headOption.map(_._1).getOrElse("web")
    // Splits the name at '/' into UTF-8 segments, with an empty leading buffer and the namespace
    // "default".
    val req = BindReq("/svc=>/#/k8s", NameRef(ByteBuffer.allocate(0), name.split('/').toSeq.map(s => ByteBuffer.wrap(s.getBytes(UTF_8))), "default"))
    val buffer = new TMemoryBuffer(64)
    // Decoding reads from the same TMemoryBuffer starting where the written bytes begin, so no
    // copy to a second buffer is needed.
    BindReq.encode(req, new TBinaryProtocol(buffer))
    println(s"BindReq encoded with TBinaryProtocol: ${buffer.length} bytes")
    val back = BindReq.decode(new TBinaryProtocol(buffer))
    // duplicate decodes each segment without moving the segment buffer's own position; ByteBuffer
    // equality depends on the remaining bytes, so this keeps the later back == req comparison
    // meaningful.
    val path = back.name.name.map(b => UTF_8.decode(b.duplicate)).mkString("/")
    println(s"BindReq decoded: dtab=${back.dtab} name=$path ns=${back.name.ns} equal=${back == req}")
  }
}
