package io.buoyant.grpc.runtime

import com.google.protobuf.{CodedInputStream, CodedOutputStream}

/** Encodes, decodes and sizes one protobuf message type; the message codecs implement it. */
trait Codec[T] {
  val decode: CodedInputStream => T
  def encode(msg: T, pbos: CodedOutputStream): Unit
  def sizeOf(msg: T): Int

  /** Writes the message as a length-delimited field value; the caller has written the tag. */
  def encodeEmbedded(msg: T, pbos: CodedOutputStream): Unit = {
    pbos.writeUInt32NoTag(sizeOf(msg))
    encode(msg, pbos)
  }

  def decodeEmbedded(pbis: CodedInputStream): T = {
    val limit = pbis.pushLimit(pbis.readRawVarint32())
    val msg = decode(pbis)
    pbis.popLimit(limit)
    msg
  }

  def sizeOfEmbedded(msg: T): Int = {
    val size = sizeOf(msg)
    CodedOutputStream.computeUInt32SizeNoTag(size) + size
  }
}
