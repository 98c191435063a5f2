/*
 * Defines hand-written protobuf codecs for three nested address messages. A TcpAddress holds an
 * optional IPAddress and port, and the IPAddress holds either a fixed32 IPv4 value or an embedded
 * IPv6 message made of two fixed64 halves. Each codec offers encode, sizeOf and decode. sizeOf
 * mirrors encode field by field, so any change to what encode writes needs the same change in
 * sizeOf. Decoding reads tags until the stream ends and throws IllegalArgumentException when a
 * known field arrives with the wrong wire type.
 */
package io.sollador.proxy.net

import com.google.protobuf.{CodedInputStream, CodedOutputStream}
import com.google.protobuf.WireFormat.{WIRETYPE_FIXED32, WIRETYPE_FIXED64, WIRETYPE_LENGTH_DELIMITED, WIRETYPE_VARINT}
import io.buoyant.grpc.runtime.Codec
import io.buoyant.grpc.runtime.Codecs._

/**
 * An empty ip (None) encodes to zero bytes and decodes back to None.
 */
case class IPAddress(ip: Option[IPAddress.OneofIp] = None)
object IPAddress {
  /**
   * Models a protobuf oneof: at most one of field 1 (Ipv4) or field 2 (Ipv6) is held at a time.
   */
  sealed trait OneofIp
  object OneofIp {
    /**
     * The IPv4 value is kept in an Int and written as fixed32, so it always takes 4 bytes whatever
     * its sign.
     */
    case class Ipv4(value: Int) extends OneofIp
    case class Ipv6(value: IPv6) extends OneofIp
  }
  object codec extends Codec[IPAddress] {
    override def encode(msg: IPAddress, pbos: CodedOutputStream): Unit = {
      msg match {
        case IPAddress(None) => {}
        case IPAddress(Some(OneofIp.Ipv4(v))) => {
          pbos.writeFixed32(1, v)
        }
        case IPAddress(Some(OneofIp.Ipv6(v))) => {
          // Only the tag is written here, and encodeEmbedded writes the nested IPv6. sizeOf
          // matches this by adding the tag size to sizeOfEmbedded.
          pbos.writeTag(2, WIRETYPE_LENGTH_DELIMITED)
          IPv6.codec.encodeEmbedded(v, pbos)
        }
      }
    }
    override def sizeOf(msg: IPAddress): Int = {
      var __size = 0
      msg match {
        case IPAddress(None) =>
        case IPAddress(Some(OneofIp.Ipv4(v))) => {
          // Tag for field 1 is 1 byte and fixed32 is 4, so an IPv4 address sizes to 5.
          __size += (_root_.com.google.protobuf.CodedOutputStream.computeTagSize(1) + _root_.com.google.protobuf.CodedOutputStream.computeFixed32SizeNoTag(v))
        }
        case IPAddress(Some(OneofIp.Ipv6(v))) => {
          val __msgSize = IPv6.codec.sizeOfEmbedded(v)
          __size += _root_.com.google.protobuf.CodedOutputStream.computeTagSize(2) + __msgSize
        }
      }
      __size
    }
    /**
     * Fields are collected in mutable locals while tags are read, and the message is built only
     * once the stream is exhausted.
     */
    override val decode = (pbis: CodedInputStream) => {
      var _ip: Option[OneofIp] = None
      while (!pbis.isAtEnd) {
        val _tag = pbis.readTag()
        val _wt = com.google.protobuf.WireFormat.getTagWireType(_tag)
        val _num = com.google.protobuf.WireFormat.getTagFieldNumber(_tag)
        _num match {
          case 1 => _wt match {
            // The isEmpty guard makes a second ip field an error. A stream holding both field 1
            // and field 2, or field 1 twice, throws instead of keeping one.
            case WIRETYPE_FIXED32 if _ip.isEmpty => _ip = Some(OneofIp.Ipv4(pbis.readFixed32()))
            case WIRETYPE_FIXED32 => throw new IllegalArgumentException("more than one field provided for ip")
            case _ => throw new IllegalArgumentException(s"ipv4 expected com.google.protobuf.WireFormat.WIRETYPE_FIXED32 got ${_wt}")
          }
          case 2 => _wt match {
            case WIRETYPE_LENGTH_DELIMITED if _ip.isEmpty => _ip = Some(OneofIp.Ipv6(IPv6.codec.decodeEmbedded(pbis)))
            case WIRETYPE_LENGTH_DELIMITED => throw new IllegalArgumentException("more than one field provided for ip")
            case _ => throw new IllegalArgumentException(s"ipv6 expected com.google.protobuf.WireFormat.WIRETYPE_LENGTH_DELIMITED got ${_wt}")
          }
          case _ =>
        }
      }

      IPAddress(
        _ip
      )
    }
  }
}

/**
 * The two optional Longs carry the address as two 64-bit halves, and either half may be absent.
 */
case class IPv6(first: Option[Long] = None, last: Option[Long] = None)
object IPv6 {
  object codec extends Codec[IPv6] {
    override def encode(msg: IPv6, pbos: CodedOutputStream): Unit = {
      msg match {
        case IPv6(_first, _last) => {
          _first match {
            case None =>
            case Some(value) => pbos.writeFixed64(1, value)
          }
          _last match {
            case None =>
            case Some(value) => pbos.writeFixed64(2, value)
          }
        }
      }
    }
    override def sizeOf(msg: IPv6): Int = {
      var __size = 0
      msg match {
        case IPv6(_first, _last) => {
          _first match {
            case None =>
            // Each present half costs a 1-byte tag plus 8 bytes, so an IPv6 with both halves sizes
            // to 18.
            case Some(value) => __size += (com.google.protobuf.CodedOutputStream.computeTagSize(1) + com.google.protobuf.CodedOutputStream.computeFixed64SizeNoTag(value))
          }
          _last match {
            case None =>
            case Some(value) => __size += (com.google.protobuf.CodedOutputStream.computeTagSize(2) + com.google.protobuf.CodedOutputStream.computeFixed64SizeNoTag(value))
          }
        }
      }
      __size
    }
    override val decode = (pbis: CodedInputStream) => {
      var _first: Option[Long] = None
      var _last: Option[Long] = None
      while (!pbis.isAtEnd) {
        val _tag = pbis.readTag()
        val _wt = com.google.protobuf.WireFormat.getTagWireType(_tag)
        val _num = com.google.protobuf.WireFormat.getTagFieldNumber(_tag)
        _num match {
          case 1 => _wt match {
            // Unlike the oneof in IPAddress, a repeated field 1 here simply overwrites, so the
            // last value read wins.
            case WIRETYPE_FIXED64 => _first = Option(pbis.readFixed64())
            case _ => throw new IllegalArgumentException(s"first expected com.google.protobuf.WireFormat.WIRETYPE_FIXED64 got ${_wt}")
          }
          case 2 => _wt match {
            case WIRETYPE_FIXED64 => _last = Option(pbis.readFixed64())
            case _ => throw new IllegalArgumentException(s"last expected com.google.protobuf.WireFormat.WIRETYPE_FIXED64 got ${_wt}")
          }
          case _ =>
        }
      }

      IPv6(
        first = _first,
        last = _last
      )
    }
  }
}

case class TcpAddress(ip: Option[IPAddress] = None, port: Option[Int] = None)
object TcpAddress {
  object codec extends Codec[TcpAddress] {
    override def encode(msg: TcpAddress, pbos: CodedOutputStream): Unit = {
      msg match {
        case TcpAddress(_ip, _port) => {
          _ip match {
            case None =>
            case Some(value) =>
              // The tag is written separately from the nested body, the same as the Ipv6 case of
              // IPAddress.
              pbos.writeTag(1, WIRETYPE_LENGTH_DELIMITED)
              IPAddress.codec.encodeEmbedded(value, pbos)
          }
          _port match {
            case None =>
            // The port is written as a uint32 varint. For example, 443 needs 9 bits, so it takes 2
            // bytes plus a 1-byte tag.
            case Some(value) => pbos.writeUInt32(2, value)
          }
        }
      }
    }
    override def sizeOf(msg: TcpAddress): Int = {
      var __size = 0
      msg match {
        case TcpAddress(_ip, _port) => {
          _ip match {
            case None =>
            case Some(value) =>
              val __msgSize = IPAddress.codec.sizeOfEmbedded(value)
              // For an IPv4 ip, sizeOfEmbedded covers the 5-byte IPAddress body, and the 1-byte
              // tag for field 1 is added on top.
              __size += _root_.com.google.protobuf.CodedOutputStream.computeTagSize(1) + __msgSize
          }
          _port match {
            case None =>
            case Some(value) => __size += (com.google.protobuf.CodedOutputStream.computeTagSize(2) + com.google.protobuf.CodedOutputStream.computeUInt32SizeNoTag(value))
          }
        }
      }
      __size
    }
    override val decode = (pbis: CodedInputStream) => {
      var _ip: Option[IPAddress] = None
      var _port: Option[Int] = None
      while (!pbis.isAtEnd) {
        val _tag = pbis.readTag()
        val _wt = com.google.protobuf.WireFormat.getTagWireType(_tag)
        val _num = com.google.protobuf.WireFormat.getTagFieldNumber(_tag)
        _num match {
          case 1 => _wt match {
            // Errors thrown while decoding the nested IPAddress, such as both oneof fields being
            // present, propagate out of this decode unchanged.
            case WIRETYPE_LENGTH_DELIMITED => _ip = Option(IPAddress.codec.decodeEmbedded(pbis))
            case _ => throw new IllegalArgumentException(s"ip expected com.google.protobuf.WireFormat.WIRETYPE_LENGTH_DELIMITED got ${_wt}")
          }
          case 2 => _wt match {
            // readUInt32 returns an Int, which is then wrapped in Option, so any present varint
            // becomes Some(port).
            case WIRETYPE_VARINT => _port = Option(pbis.readUInt32())
            case _ => throw new IllegalArgumentException(s"port expected com.google.protobuf.WireFormat.WIRETYPE_VARINT got ${_wt}")
          }
          case _ =>
        }
      }

      TcpAddress(
        ip = _ip,
        port = _port
      )
    }
  }
}
