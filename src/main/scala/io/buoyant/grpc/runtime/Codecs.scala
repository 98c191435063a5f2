/*
 * Wraps and unwraps one protobuf message in gRPC's 5-byte prefix, with a Codec handling the
 * message body. Encoding sizes the message first, so the whole frame is a single array of exactly
 * the right length.
 */
package io.buoyant.grpc.runtime

import com.google.protobuf.{CodedInputStream, CodedOutputStream}
import com.twitter.io.Buf
import java.nio.ByteBuffer

/** gRPC message framing: a compressed flag (0), a 4-byte big-endian length, then the message. */
object Codecs {
  private[this] val PrefixSize = 5

  def encodeGrpcMessage[T](codec: Codec[T], msg: T): Buf = {
    val size = codec.sizeOf(msg)
    val bytes = new Array[Byte](PrefixSize + size)
    ByteBuffer.wrap(bytes).put(0: Byte).putInt(size)
    val pbos = CodedOutputStream.newInstance(bytes, PrefixSize, size)
    codec.encode(msg, pbos)
    // Throws if encode wrote fewer bytes than sizeOf promised, so a wrong size cannot leave
    // unwritten zero bytes at the end of the frame.
    pbos.checkNoSpaceLeft()
    Buf.ByteArray.Owned(bytes)
  }

  def decodeGrpcMessage[T](codec: Codec[T], buf: Buf): T = {
    val bytes = Buf.ByteArray.Owned.extract(buf)
    val prefix = ByteBuffer.wrap(bytes)
    // Rejects a compressed flag and any length field that disagrees with the bytes present: a
    // 12-byte buffer must declare 7.
    require(bytes.length >= PrefixSize && prefix.get() == 0 && prefix.getInt() == bytes.length - PrefixSize,
      "malformed gRPC message frame")
    codec.decode(CodedInputStream.newInstance(bytes, PrefixSize, bytes.length - PrefixSize))
  }
}
