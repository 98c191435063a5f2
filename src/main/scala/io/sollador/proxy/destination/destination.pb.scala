/*
 * Maps the messages of a destination lookup service between Scala case classes and the protobuf
 * wire format, and binds its single streaming method to a client and a server. Each message has a
 * companion codec with three operations. decode loops over tags into local vars and builds the
 * case class at the end. encode writes the set fields in field-number order. sizeOf must add up to
 * exactly the bytes encode writes. Nested messages are passed to the nested type's codec through
 * its embedded calls, so a GetDestination request and the tree of Update, WeightedAddrSet,
 * WeightedAddr, TlsIdentity and ProtocolHint messages all go through the same three operations,
 * while Client and Server use the request and Update codecs on one method path.
 */
package io.sollador.proxy.destination

import _root_.com.google.protobuf.WireFormat.{WIRETYPE_LENGTH_DELIMITED, WIRETYPE_VARINT}

/**
 * The lookup request. Both fields are optional strings, so None (absent on the wire) and Some("")
 * (present but empty) stay distinct through an encode and decode round trip.
 */
case class GetDestination(
  scheme: _root_.scala.Option[_root_.scala.Predef.String] = _root_.scala.None, 
  path: _root_.scala.Option[_root_.scala.Predef.String] = _root_.scala.None
)

object GetDestination {
  /**
   * Holds all three operations for GetDestination. It is the same object that Client and Server
   * pass as the request codec at the end of the document.
   */
  object codec extends _root_.io.buoyant.grpc.runtime.Codec[GetDestination] {
    /**
     * decode is overridden as a val of function type, while encode and sizeOf are methods. The
     * state for each call lives in the vars inside the lambda, so a single codec object can serve
     * several decodes at once.
     */
    override val decode: _root_.com.google.protobuf.CodedInputStream => GetDestination = pbis => {
      // Each field starts as None and stays None if its tag never appears, which is how an absent
      // field reaches the result.
      var _scheme: _root_.scala.Option[_root_.scala.Predef.String] = _root_.scala.None
      var _path: _root_.scala.Option[_root_.scala.Predef.String] = _root_.scala.None
      
      // The loop reads until the stream reports its end. It relies on that end, or a pushed limit,
      // falling exactly at this message's boundary. A scalar field seen twice keeps the last
      // value, since each hit overwrites the var.
      while  (!pbis.isAtEnd) {
        // readTag reads the varint key. A key whose field number is 0 makes protobuf's
        // CodedInputStream throw InvalidProtocolBufferException, which passes straight out of
        // decode.
        val tag = pbis.readTag
        // The tag packs the field number above the low 3 wire-type bits. Tag 10 is field 1 with
        // wire type 2 (length-delimited), and tag 24 is field 3 with type 0 (varint).
        val typ = _root_.com.google.protobuf.WireFormat.getTagWireType(tag)
        val num = _root_.com.google.protobuf.WireFormat.getTagFieldNumber(tag)
        (num : @_root_.scala.annotation.switch) match {
          case 1 =>
            typ match {
              case WIRETYPE_LENGTH_DELIMITED =>
                // Option here gives Some for the string readString returns, including the empty
                // one, so an explicit empty scheme decodes as Some("").
                _scheme = _root_.scala.Option(pbis.readString())
              // A known field number with the wrong wire type aborts the whole decode with
              // IllegalArgumentException. Nothing decoded so far is returned.
              case _ => throw new _root_.java.lang.IllegalArgumentException(s"scheme expected com.google.protobuf.WireFormat.WIRETYPE_LENGTH_DELIMITED got $typ")
            }
          // Field 2, path, arrives as tag byte 18: the number 2 shifted left by 3 bits, plus wire
          // type 2.
          case 2 =>
            typ match {
              case WIRETYPE_LENGTH_DELIMITED =>
                _path = _root_.scala.Option(pbis.readString())
              case _ => throw new _root_.java.lang.IllegalArgumentException(s"path expected com.google.protobuf.WireFormat.WIRETYPE_LENGTH_DELIMITED got $typ")
            }
          
          case _ =>
        }
      }
      // Fields are assembled only after the loop, so their order on the wire does not matter. A
      // path sent before the scheme gives the same case class.
      GetDestination(
          scheme = _scheme
        , path = _path
      )
    }
    /**
     * Fields are written in ascending field-number order, and None fields are skipped entirely. An
     * all-None message therefore encodes to zero bytes.
     */
    override def encode(msg: GetDestination, pbos: _root_.com.google.protobuf.CodedOutputStream): _root_.scala.Unit = {
      // Worked example: scheme Some("http") and path Some("/a") write 0A 04 h t t p 12 02 / a, ten
      // bytes, which matches sizeOf's 6 + 4.
      msg.scheme match {
        case _root_.scala.None =>
          ()
        case _root_.scala.Some(value) =>
          // writeString writes the tag byte, a varint length and the UTF-8 bytes. A 200-byte
          // scheme needs a 2-byte length, so sizeOf counts 1 + 2 + 200 = 203.
          pbos.writeString(1, value)
      }
      msg.path match {
        case _root_.scala.None =>
          ()
        case _root_.scala.Some(value) =>
          pbos.writeString(2, value)
      }
    }
    /**
     * This must count exactly the bytes encode writes, so any field added to one needs the same
     * handling in the other. Example: scheme "http" is 1 tag byte, 1 length byte and 4 string
     * bytes, 6 in all.
     */
    override def sizeOf(msg: GetDestination): Int = {
      // The running total starts at 0 and only grows for fields that are Some, so an all-None
      // request sizes to 0, in line with encode writing nothing.
      var size = 0
        msg.scheme match {
          case _root_.scala.None =>
            ()
          case _root_.scala.Some(value) =>
        val sz: Int = {
          val _s = value
          // computeStringSizeNoTag includes the length prefix and counts UTF-8 bytes. Non-ASCII
          // text therefore takes more bytes than its character count.
          _root_.com.google.protobuf.CodedOutputStream.computeTagSize(1) + _root_.com.google.protobuf.CodedOutputStream.computeStringSizeNoTag(_s)
        }
        size += sz
        }
        // Path is counted the same way with tag 2. The tag still takes one byte, since field
        // numbers up to 15 fit in a single tag byte.
        msg.path match {
          case _root_.scala.None =>
            ()
          case _root_.scala.Some(value) =>
        val sz: Int = {
          val _s = value
          _root_.com.google.protobuf.CodedOutputStream.computeTagSize(2) + _root_.com.google.protobuf.CodedOutputStream.computeStringSizeNoTag(_s)
        }
        size += sz
        }
      // The result covers the message body only. No length prefix for the message itself is added
      // here.
      size
    }
  }
}

/**
 * Carries one change to a destination's endpoints, held as a single optional member of the update
 * group.
 */
case class Update(
  update: _root_.scala.Option[io.sollador.proxy.destination.Update.OneofUpdate] = _root_.scala.None
)

object Update {
  /**
   * At most one of these is set. Update.update is None when the message carried no member.
   */
  sealed trait OneofUpdate
  /**
   * Each member wraps one nested message. decode picks the wrapper by field number (1 Add, 2
   * Remove, 3 NoEndpoints), and encode matches on the wrapper to choose the tag.
   */
  object OneofUpdate {
    case class Add(value: io.sollador.proxy.destination.WeightedAddrSet) extends OneofUpdate
    case class Remove(value: io.sollador.proxy.destination.AddrSet) extends OneofUpdate
    case class NoEndpoints(value: io.sollador.proxy.destination.NoEndpoints) extends OneofUpdate
  }

  object codec extends _root_.io.buoyant.grpc.runtime.Codec[Update] {
    override val decode: _root_.com.google.protobuf.CodedInputStream => Update = pbis => {
      // _update also serves as the guard for the one-member rule: the three arms below check
      // whether it is already Some before they accept another member.
      var _update: _root_.scala.Option[io.sollador.proxy.destination.Update.OneofUpdate] = _root_.scala.None
      
      while  (!pbis.isAtEnd) {
        val tag = pbis.readTag
        val typ = _root_.com.google.protobuf.WireFormat.getTagWireType(tag)
        val num = _root_.com.google.protobuf.WireFormat.getTagFieldNumber(tag)
        (num : @_root_.scala.annotation.switch) match {
          case 1 =>
            typ match {
              case WIRETYPE_LENGTH_DELIMITED =>
                // A second Add, Remove or NoEndpoints field in the same message throws here
                // instead of replacing the first. So a message that carries two members of the
                // update group fails to decode as a whole.
                _update match {
                  case _root_.scala.None =>
                    // Decoding is handed to WeightedAddrSet's codec. Any exception it throws is
                    // not caught, so it aborts this Update too.
                    _update = _root_.scala.Some(io.sollador.proxy.destination.Update.OneofUpdate.Add(io.sollador.proxy.destination.WeightedAddrSet.codec.decodeEmbedded(pbis)))
                  case _root_.scala.Some(_) =>
                    throw new _root_.java.lang.IllegalArgumentException("more than one field provided for update")
                }
              case _ => throw new _root_.java.lang.IllegalArgumentException(s"add expected com.google.protobuf.WireFormat.WIRETYPE_LENGTH_DELIMITED got $typ")
            }
          case 2 =>
            typ match {
              case WIRETYPE_LENGTH_DELIMITED =>
                _update match {
                  case _root_.scala.None =>
                    // Remove carries a plain AddrSet with no weights or labels, unlike Add.
                    _update = _root_.scala.Some(io.sollador.proxy.destination.Update.OneofUpdate.Remove(io.sollador.proxy.destination.AddrSet.codec.decodeEmbedded(pbis)))
                  case _root_.scala.Some(_) =>
                    throw new _root_.java.lang.IllegalArgumentException("more than one field provided for update")
                }
              case _ => throw new _root_.java.lang.IllegalArgumentException(s"remove expected com.google.protobuf.WireFormat.WIRETYPE_LENGTH_DELIMITED got $typ")
            }
          case 3 =>
            typ match {
              case WIRETYPE_LENGTH_DELIMITED =>
                _update match {
                  case _root_.scala.None =>
                    // A NoEndpoints whose exists is None still selects this member, which keeps it
                    // apart from an Update whose update is None.
                    _update = _root_.scala.Some(io.sollador.proxy.destination.Update.OneofUpdate.NoEndpoints(io.sollador.proxy.destination.NoEndpoints.codec.decodeEmbedded(pbis)))
                  case _root_.scala.Some(_) =>
                    throw new _root_.java.lang.IllegalArgumentException("more than one field provided for update")
                }
              case _ => throw new _root_.java.lang.IllegalArgumentException(s"no_endpoints expected com.google.protobuf.WireFormat.WIRETYPE_LENGTH_DELIMITED got $typ")
            }
          
          case _ =>
        }
      }
      Update(
          update = _update
      )
    }
    /**
     * The tag is written by hand with wire type 2, and the nested message follows. None writes
     * nothing, so an Update with no member encodes to empty bytes.
     */
    override def encode(msg: Update, pbos: _root_.com.google.protobuf.CodedOutputStream): _root_.scala.Unit = {
      // The match covers None and each case of the sealed trait. A new member added to OneofUpdate
      // makes the compiler warn here and in sizeOf until both handle it.
      msg.update match {
          case _root_.scala.None =>
            ()
          case _root_.scala.Some(io.sollador.proxy.destination.Update.OneofUpdate.Add(value)) =>
            // Tag 1 with wire type 2 is the byte 0x0A. Remove below writes 0x12 and NoEndpoints
            // writes 0x1A.
            pbos.writeTag(1, WIRETYPE_LENGTH_DELIMITED)
            io.sollador.proxy.destination.WeightedAddrSet.codec.encodeEmbedded(value, pbos)
          case _root_.scala.Some(io.sollador.proxy.destination.Update.OneofUpdate.Remove(value)) =>
            pbos.writeTag(2, WIRETYPE_LENGTH_DELIMITED)
            io.sollador.proxy.destination.AddrSet.codec.encodeEmbedded(value, pbos)
          case _root_.scala.Some(io.sollador.proxy.destination.Update.OneofUpdate.NoEndpoints(value)) =>
            pbos.writeTag(3, WIRETYPE_LENGTH_DELIMITED)
            io.sollador.proxy.destination.NoEndpoints.codec.encodeEmbedded(value, pbos)
        }
    }
    /**
     * Mirrors encode member by member: the chosen member's tag byte plus whatever the nested codec
     * reports for its embedded form. That figure has to agree with what encodeEmbedded writes.
     */
    override def sizeOf(msg: Update): Int = {
      var size = 0
        // Only the selected member is counted. Field numbers 1 to 3 all fit in a one-byte tag.
        size += (msg.update match {
          case _root_.scala.None =>
            0
          case _root_.scala.Some(io.sollador.proxy.destination.Update.OneofUpdate.Add(value)) =>
        val sz: Int = _root_.com.google.protobuf.CodedOutputStream.computeTagSize(1) + io.sollador.proxy.destination.WeightedAddrSet.codec.sizeOfEmbedded(value)
        sz
          case _root_.scala.Some(io.sollador.proxy.destination.Update.OneofUpdate.Remove(value)) =>
        val sz: Int = _root_.com.google.protobuf.CodedOutputStream.computeTagSize(2) + io.sollador.proxy.destination.AddrSet.codec.sizeOfEmbedded(value)
        sz
          case _root_.scala.Some(io.sollador.proxy.destination.Update.OneofUpdate.NoEndpoints(value)) =>
        val sz: Int = _root_.com.google.protobuf.CodedOutputStream.computeTagSize(3) + io.sollador.proxy.destination.NoEndpoints.codec.sizeOfEmbedded(value)
        sz
        })
      size
    }
  }
}

/**
 * A plain list of TCP addresses, used as the body of Update's Remove member. Elements keep the
 * order they are given in.
 */
case class AddrSet(
  addrs: _root_.scala.Seq[io.sollador.proxy.net.TcpAddress] = _root_.scala.Nil
)

object AddrSet {
  object codec extends _root_.io.buoyant.grpc.runtime.Codec[AddrSet] {
    override val decode: _root_.com.google.protobuf.CodedInputStream => AddrSet = pbis => {
      // The list starts as Nil, so a message with no addrs field decodes to an empty list, which
      // is also the case class default.
      var _addrs: _root_.scala.Seq[io.sollador.proxy.net.TcpAddress] = _root_.scala.Nil
      
      while  (!pbis.isAtEnd) {
        val tag = pbis.readTag
        val typ = _root_.com.google.protobuf.WireFormat.getTagWireType(tag)
        val num = _root_.com.google.protobuf.WireFormat.getTagFieldNumber(tag)
        (num : @_root_.scala.annotation.switch) match {
          case 1 =>
            typ match {
              case WIRETYPE_LENGTH_DELIMITED =>
                // Elements are appended in wire order, so decoding and then encoding keeps the
                // list order. Each address arrives as its own tagged field.
                _addrs = _addrs :+ io.sollador.proxy.net.TcpAddress.codec.decodeEmbedded(pbis)
              case _ => throw new _root_.java.lang.IllegalArgumentException(s"addrs expected com.google.protobuf.WireFormat.WIRETYPE_LENGTH_DELIMITED got $typ")
            }
          
          case _ =>
        }
      }
      AddrSet(
          addrs = _addrs
      )
    }
    override def encode(msg: AddrSet, pbos: _root_.com.google.protobuf.CodedOutputStream): _root_.scala.Unit = {
      // Each element gets its own tag, which is the form decode expects. An empty list writes
      // nothing, and sizeOf gives 0 for it.
      val addrsIter = msg.addrs.iterator
      while (addrsIter.hasNext) {
        val value = addrsIter.next()
        pbos.writeTag(1, WIRETYPE_LENGTH_DELIMITED)
        io.sollador.proxy.net.TcpAddress.codec.encodeEmbedded(value, pbos)
      }
    }
    /**
     * Sums one tag byte and one embedded size per element. An AddrSet of two addresses is 2 bytes
     * plus the two embedded sizes.
     */
    override def sizeOf(msg: AddrSet): Int = {
      var size = 0
      val addrsIter = msg.addrs.iterator
      while (addrsIter.hasNext) {
        val value = addrsIter.next()
        // Each element costs one tag byte plus its embedded size. Three addresses mean three tag
        // bytes.
        val sz: Int = _root_.com.google.protobuf.CodedOutputStream.computeTagSize(1) + io.sollador.proxy.net.TcpAddress.codec.sizeOfEmbedded(value)
        size += sz
      }
      size
    }
  }
}

/**
 * The body of an Add: weighted addresses plus labels that belong to the whole set. The labels are
 * kept in a Map, so each key appears at most once.
 */
case class WeightedAddrSet(
  addrs: _root_.scala.Seq[io.sollador.proxy.destination.WeightedAddr] = _root_.scala.Nil, 
  metricLabels: _root_.scala.collection.immutable.Map[_root_.scala.Predef.String, _root_.scala.Predef.String] = _root_.scala.collection.immutable.Map()
)

object WeightedAddrSet {
  /**
   * The wire form of one label pair, with the key as field 1 and the value as field 2. The codec
   * of WeightedAddrSet converts between it and the Map's pairs.
   */
  case class MetricLabelsEntry(
    key: _root_.scala.Option[_root_.scala.Predef.String] = _root_.scala.None, 
    value: _root_.scala.Option[_root_.scala.Predef.String] = _root_.scala.None
  )
  
  object MetricLabelsEntry {
    object codec extends _root_.io.buoyant.grpc.runtime.Codec[MetricLabelsEntry] {
      /**
       * Either half may be missing on the wire. This decode keeps a missing half as None instead
       * of failing, and WeightedAddrSet's decode then decides whether the entry counts.
       */
      override val decode: _root_.com.google.protobuf.CodedInputStream => MetricLabelsEntry = pbis => {
        var _key: _root_.scala.Option[_root_.scala.Predef.String] = _root_.scala.None
        var _value: _root_.scala.Option[_root_.scala.Predef.String] = _root_.scala.None
        
        while  (!pbis.isAtEnd) {
          val tag = pbis.readTag
          val typ = _root_.com.google.protobuf.WireFormat.getTagWireType(tag)
          val num = _root_.com.google.protobuf.WireFormat.getTagFieldNumber(tag)
          (num : @_root_.scala.annotation.switch) match {
            case 1 =>
              typ match {
                case WIRETYPE_LENGTH_DELIMITED =>
                  _key = _root_.scala.Option(pbis.readString())
                case _ => throw new _root_.java.lang.IllegalArgumentException(s"key expected com.google.protobuf.WireFormat.WIRETYPE_LENGTH_DELIMITED got $typ")
              }
            case 2 =>
              typ match {
                case WIRETYPE_LENGTH_DELIMITED =>
                  _value = _root_.scala.Option(pbis.readString())
                case _ => throw new _root_.java.lang.IllegalArgumentException(s"value expected com.google.protobuf.WireFormat.WIRETYPE_LENGTH_DELIMITED got $typ")
              }
            
            case _ =>
          }
        }
        MetricLabelsEntry(
            key = _key
          , value = _value
        )
      }
      /**
       * Key then value, each a length-delimited string. Key "zone" and value "a" give 0A 04 z o n
       * e 12 01 a, nine bytes.
       */
      override def encode(msg: MetricLabelsEntry, pbos: _root_.com.google.protobuf.CodedOutputStream): _root_.scala.Unit = {
        msg.key match {
          case _root_.scala.None =>
            ()
          case _root_.scala.Some(value) =>
            pbos.writeString(1, value)
        }
        msg.value match {
          case _root_.scala.None =>
            ()
          case _root_.scala.Some(value) =>
            pbos.writeString(2, value)
        }
      }
      /**
       * For that same pair this gives 6 + 3 = 9, equal to the bytes encode writes. A None half
       * adds nothing.
       */
      override def sizeOf(msg: MetricLabelsEntry): Int = {
        var size = 0
          msg.key match {
            case _root_.scala.None =>
              ()
            case _root_.scala.Some(value) =>
          val sz: Int = {
            val _s = value
            _root_.com.google.protobuf.CodedOutputStream.computeTagSize(1) + _root_.com.google.protobuf.CodedOutputStream.computeStringSizeNoTag(_s)
          }
          size += sz
          }
          msg.value match {
            case _root_.scala.None =>
              ()
            case _root_.scala.Some(value) =>
          val sz: Int = {
            val _s = value
            _root_.com.google.protobuf.CodedOutputStream.computeTagSize(2) + _root_.com.google.protobuf.CodedOutputStream.computeStringSizeNoTag(_s)
          }
          size += sz
          }
        size
      }
    }
  }
  
  /**
   * Combines the repeated addresses and the label map. Each label travels as its own
   * MetricLabelsEntry under field 2, so a map of n labels becomes n separate fields.
   */
  object codec extends _root_.io.buoyant.grpc.runtime.Codec[WeightedAddrSet] {
    override val decode: _root_.com.google.protobuf.CodedInputStream => WeightedAddrSet = pbis => {
      var _addrs: _root_.scala.Seq[io.sollador.proxy.destination.WeightedAddr] = _root_.scala.Nil
      // Labels accumulate across every field-2 entry, starting from an empty Map.
      var _metricLabels: _root_.scala.collection.immutable.Map[_root_.scala.Predef.String, _root_.scala.Predef.String] = _root_.scala.collection.immutable.Map()
      
      while  (!pbis.isAtEnd) {
        val tag = pbis.readTag
        val typ = _root_.com.google.protobuf.WireFormat.getTagWireType(tag)
        val num = _root_.com.google.protobuf.WireFormat.getTagFieldNumber(tag)
        (num : @_root_.scala.annotation.switch) match {
          case 1 =>
            typ match {
              case WIRETYPE_LENGTH_DELIMITED =>
                // Addresses keep their wire order and are not deduplicated, so the same address
                // sent twice yields two list elements.
                _addrs = _addrs :+ io.sollador.proxy.destination.WeightedAddr.codec.decodeEmbedded(pbis)
              case _ => throw new _root_.java.lang.IllegalArgumentException(s"addrs expected com.google.protobuf.WireFormat.WIRETYPE_LENGTH_DELIMITED got $typ")
            }
          // unapply turns the decoded entry into Some((key, value)). The flatMap keeps only
          // Some((a, b)) when both are present, and ++ with that Option adds zero or one pair. So
          // an entry with key "k" and no value leaves the map unchanged.
          case 2 =>
            typ match {
              // A key seen twice keeps the value from the later entry, because ++ on an immutable
              // Map replaces an existing key.
              case WIRETYPE_LENGTH_DELIMITED =>
                // entries without both a key and a value are dropped
                _metricLabels = _metricLabels ++ io.sollador.proxy.destination.WeightedAddrSet.MetricLabelsEntry.unapply(io.sollador.proxy.destination.WeightedAddrSet.MetricLabelsEntry.codec.decodeEmbedded(pbis)).flatMap { case (_root_.scala.Some(a), _root_.scala.Some(b)) => _root_.scala.Some((a, b)) case _ => _root_.scala.None }
              case _ => throw new _root_.java.lang.IllegalArgumentException(s"metricLabels expected com.google.protobuf.WireFormat.WIRETYPE_LENGTH_DELIMITED got $typ")
            }
          
          case _ =>
        }
      }
      WeightedAddrSet(
          addrs = _addrs
        , metricLabels = _metricLabels
      )
    }
    /**
     * Writes all addresses first, then all labels. Decode of this output therefore sees every
     * field 1 before any field 2, though decode does not depend on that order.
     */
    override def encode(msg: WeightedAddrSet, pbos: _root_.com.google.protobuf.CodedOutputStream): _root_.scala.Unit = {
      val addrsIter = msg.addrs.iterator
      while (addrsIter.hasNext) {
        val value = addrsIter.next()
        pbos.writeTag(1, WIRETYPE_LENGTH_DELIMITED)
        io.sollador.proxy.destination.WeightedAddr.codec.encodeEmbedded(value, pbos)
      }
      // Entries go out in the Map's own iteration order, which need not match the order they
      // arrived in. encode and sizeOf walk the same Map, so their byte counts agree.
      val metricLabelsIter = msg.metricLabels.iterator
      while (metricLabelsIter.hasNext) {
        // value is a (key, value) tuple from the Map. Its _1 and _2 become the entry's key and
        // value.
        val value = metricLabelsIter.next()
        pbos.writeTag(2, WIRETYPE_LENGTH_DELIMITED)
        // Each pair is always written with both key and value present. An empty-string key or
        // value still costs a tag and a zero length byte, and it decodes back as Some(""), so the
        // filter on decode keeps it.
        io.sollador.proxy.destination.WeightedAddrSet.MetricLabelsEntry.codec.encodeEmbedded(io.sollador.proxy.destination.WeightedAddrSet.MetricLabelsEntry(_root_.scala.Some(value._1), _root_.scala.Some(value._2)), pbos)
      }
    }
    /**
     * Walks addrs and then metricLabels just as encode does, adding one tag byte per element plus
     * that element's embedded size.
     */
    override def sizeOf(msg: WeightedAddrSet): Int = {
      var size = 0
      val addrsIter = msg.addrs.iterator
      while (addrsIter.hasNext) {
        val value = addrsIter.next()
        val sz: Int = _root_.com.google.protobuf.CodedOutputStream.computeTagSize(1) + io.sollador.proxy.destination.WeightedAddr.codec.sizeOfEmbedded(value)
        size += sz
      }
      val metricLabelsIter = msg.metricLabels.iterator
      while (metricLabelsIter.hasNext) {
        val value = metricLabelsIter.next()
        // The entry is rebuilt exactly as encode builds it, with both halves wrapped in Some, so
        // both sides count the same bytes.
        val sz: Int = _root_.com.google.protobuf.CodedOutputStream.computeTagSize(2) + io.sollador.proxy.destination.WeightedAddrSet.MetricLabelsEntry.codec.sizeOfEmbedded(io.sollador.proxy.destination.WeightedAddrSet.MetricLabelsEntry(_root_.scala.Some(value._1), _root_.scala.Some(value._2)))
        size += sz
      }
      size
    }
  }
}

/**
 * One endpoint inside an Add: its address, an optional weight, per-address labels, an optional TLS
 * identity and an optional protocol hint.
 */
case class WeightedAddr(
  addr: _root_.scala.Option[io.sollador.proxy.net.TcpAddress] = _root_.scala.None, 
  weight: _root_.scala.Option[_root_.scala.Int] = _root_.scala.None, 
  metricLabels: _root_.scala.collection.immutable.Map[_root_.scala.Predef.String, _root_.scala.Predef.String] = _root_.scala.collection.immutable.Map(), 
  tlsIdentity: _root_.scala.Option[io.sollador.proxy.destination.TlsIdentity] = _root_.scala.None, 
  protocolHint: _root_.scala.Option[io.sollador.proxy.destination.ProtocolHint] = _root_.scala.None
)

object WeightedAddr {
  /**
   * Same shape and wire layout as WeightedAddrSet.MetricLabelsEntry, but a separate type.
   * WeightedAddr's codec uses only this one.
   */
  case class MetricLabelsEntry(
    key: _root_.scala.Option[_root_.scala.Predef.String] = _root_.scala.None, 
    value: _root_.scala.Option[_root_.scala.Predef.String] = _root_.scala.None
  )
  
  object MetricLabelsEntry {
    object codec extends _root_.io.buoyant.grpc.runtime.Codec[MetricLabelsEntry] {
      override val decode: _root_.com.google.protobuf.CodedInputStream => MetricLabelsEntry = pbis => {
        var _key: _root_.scala.Option[_root_.scala.Predef.String] = _root_.scala.None
        var _value: _root_.scala.Option[_root_.scala.Predef.String] = _root_.scala.None
        
        while  (!pbis.isAtEnd) {
          val tag = pbis.readTag
          val typ = _root_.com.google.protobuf.WireFormat.getTagWireType(tag)
          val num = _root_.com.google.protobuf.WireFormat.getTagFieldNumber(tag)
          (num : @_root_.scala.annotation.switch) match {
            case 1 =>
              typ match {
                case WIRETYPE_LENGTH_DELIMITED =>
                  _key = _root_.scala.Option(pbis.readString())
                case _ => throw new _root_.java.lang.IllegalArgumentException(s"key expected com.google.protobuf.WireFormat.WIRETYPE_LENGTH_DELIMITED got $typ")
              }
            case 2 =>
              typ match {
                case WIRETYPE_LENGTH_DELIMITED =>
                  _value = _root_.scala.Option(pbis.readString())
                case _ => throw new _root_.java.lang.IllegalArgumentException(s"value expected com.google.protobuf.WireFormat.WIRETYPE_LENGTH_DELIMITED got $typ")
              }
            
            case _ =>
          }
        }
        MetricLabelsEntry(
            key = _key
          , value = _value
        )
      }
      /**
       * An entry with both halves None writes nothing, so its body is empty. The map-driven
       * callers below always build both halves as Some.
       */
      override def encode(msg: MetricLabelsEntry, pbos: _root_.com.google.protobuf.CodedOutputStream): _root_.scala.Unit = {
        msg.key match {
          case _root_.scala.None =>
            ()
          case _root_.scala.Some(value) =>
            pbos.writeString(1, value)
        }
        msg.value match {
          case _root_.scala.None =>
            ()
          case _root_.scala.Some(value) =>
            pbos.writeString(2, value)
        }
      }
      override def sizeOf(msg: MetricLabelsEntry): Int = {
        var size = 0
          msg.key match {
            case _root_.scala.None =>
              ()
            case _root_.scala.Some(value) =>
          val sz: Int = {
            val _s = value
            _root_.com.google.protobuf.CodedOutputStream.computeTagSize(1) + _root_.com.google.protobuf.CodedOutputStream.computeStringSizeNoTag(_s)
          }
          size += sz
          }
          msg.value match {
            case _root_.scala.None =>
              ()
            case _root_.scala.Some(value) =>
          val sz: Int = {
            val _s = value
            _root_.com.google.protobuf.CodedOutputStream.computeTagSize(2) + _root_.com.google.protobuf.CodedOutputStream.computeStringSizeNoTag(_s)
          }
          size += sz
          }
        size
      }
    }
  }
  
  /**
   * Decodes five fields by number: addr 1, weight 3, labels 4, TLS identity 5 and protocol hint 6.
   * Each of them checks its wire type before reading.
   */
  object codec extends _root_.io.buoyant.grpc.runtime.Codec[WeightedAddr] {
    override val decode: _root_.com.google.protobuf.CodedInputStream => WeightedAddr = pbis => {
      var _addr: _root_.scala.Option[io.sollador.proxy.net.TcpAddress] = _root_.scala.None
      // _weight stays None when no weight field arrives. A weight of 0 that is sent on the wire
      // becomes Some(0).
      var _weight: _root_.scala.Option[_root_.scala.Int] = _root_.scala.None
      var _metricLabels: _root_.scala.collection.immutable.Map[_root_.scala.Predef.String, _root_.scala.Predef.String] = _root_.scala.collection.immutable.Map()
      var _tlsIdentity: _root_.scala.Option[io.sollador.proxy.destination.TlsIdentity] = _root_.scala.None
      var _protocolHint: _root_.scala.Option[io.sollador.proxy.destination.ProtocolHint] = _root_.scala.None
      
      while  (!pbis.isAtEnd) {
        val tag = pbis.readTag
        val typ = _root_.com.google.protobuf.WireFormat.getTagWireType(tag)
        val num = _root_.com.google.protobuf.WireFormat.getTagFieldNumber(tag)
        (num : @_root_.scala.annotation.switch) match {
          case 1 =>
            typ match {
              case WIRETYPE_LENGTH_DELIMITED =>
                // A second addr field replaces the first one rather than merging with it.
                _addr = _root_.scala.Option(io.sollador.proxy.net.TcpAddress.codec.decodeEmbedded(pbis))
              case _ => throw new _root_.java.lang.IllegalArgumentException(s"addr expected com.google.protobuf.WireFormat.WIRETYPE_LENGTH_DELIMITED got $typ")
            }
          case 3 =>
            typ match {
              case WIRETYPE_VARINT =>
                // readUInt32 returns a JVM Int, so a wire weight above 2147483647 comes back
                // negative. writeUInt32 and computeUInt32SizeNoTag treat that same Int as
                // unsigned, so the value round-trips with identical bits.
                _weight = _root_.scala.Option(pbis.readUInt32())
              case _ => throw new _root_.java.lang.IllegalArgumentException(s"weight expected com.google.protobuf.WireFormat.WIRETYPE_VARINT got $typ")
            }
          // Each field-4 entry is reduced to a complete pair before merging, in the same way
          // WeightedAddrSet does for its field 2.
          case 4 =>
            typ match {
              // A key seen twice keeps the later value, because ++ on an immutable Map replaces an
              // existing key.
              case WIRETYPE_LENGTH_DELIMITED =>
                // entries without both a key and a value are dropped
                _metricLabels = _metricLabels ++ io.sollador.proxy.destination.WeightedAddr.MetricLabelsEntry.unapply(io.sollador.proxy.destination.WeightedAddr.MetricLabelsEntry.codec.decodeEmbedded(pbis)).flatMap { case (_root_.scala.Some(a), _root_.scala.Some(b)) => _root_.scala.Some((a, b)) case _ => _root_.scala.None }
              case _ => throw new _root_.java.lang.IllegalArgumentException(s"metricLabels expected com.google.protobuf.WireFormat.WIRETYPE_LENGTH_DELIMITED got $typ")
            }
          case 5 =>
            typ match {
              case WIRETYPE_LENGTH_DELIMITED =>
                // A second tls_identity field replaces the earlier one, as addr does. The
                // one-member check lives inside TlsIdentity's own decode, not here.
                _tlsIdentity = _root_.scala.Option(io.sollador.proxy.destination.TlsIdentity.codec.decodeEmbedded(pbis))
              case _ => throw new _root_.java.lang.IllegalArgumentException(s"tlsIdentity expected com.google.protobuf.WireFormat.WIRETYPE_LENGTH_DELIMITED got $typ")
            }
          case 6 =>
            typ match {
              case WIRETYPE_LENGTH_DELIMITED =>
                // The hint is decoded by ProtocolHint's codec. Its one-member check can throw, and
                // that ends this decode as well.
                _protocolHint = _root_.scala.Option(io.sollador.proxy.destination.ProtocolHint.codec.decodeEmbedded(pbis))
              case _ => throw new _root_.java.lang.IllegalArgumentException(s"protocolHint expected com.google.protobuf.WireFormat.WIRETYPE_LENGTH_DELIMITED got $typ")
            }
          
          case _ =>
        }
      }
      WeightedAddr(
          addr = _addr
        , weight = _weight
        , metricLabels = _metricLabels
        , tlsIdentity = _tlsIdentity
        , protocolHint = _protocolHint
      )
    }
    /**
     * Writes fields in number order 1, 3, 4, 5, 6, skipping any None and writing nothing for an
     * empty label map.
     */
    override def encode(msg: WeightedAddr, pbos: _root_.com.google.protobuf.CodedOutputStream): _root_.scala.Unit = {
      msg.addr match {
          case _root_.scala.None =>
            ()
          case _root_.scala.Some(value) =>
            pbos.writeTag(1, WIRETYPE_LENGTH_DELIMITED)
            io.sollador.proxy.net.TcpAddress.codec.encodeEmbedded(value, pbos)
        }
      msg.weight match {
          case _root_.scala.None =>
            ()
          case _root_.scala.Some(value) =>
            // writeUInt32 emits the tag byte 0x18 and then the varint. A weight of 100 gives 18
            // 64, two bytes.
            pbos.writeUInt32(3, value)
        }
      val metricLabelsIter = msg.metricLabels.iterator
      while (metricLabelsIter.hasNext) {
        val value = metricLabelsIter.next()
        // Tag byte 0x22 (field 4, wire type 2) comes before each entry, so a map of three labels
        // writes three tags.
        pbos.writeTag(4, WIRETYPE_LENGTH_DELIMITED)
        io.sollador.proxy.destination.WeightedAddr.MetricLabelsEntry.codec.encodeEmbedded(io.sollador.proxy.destination.WeightedAddr.MetricLabelsEntry(_root_.scala.Some(value._1), _root_.scala.Some(value._2)), pbos)
      }
      msg.tlsIdentity match {
          case _root_.scala.None =>
            ()
          case _root_.scala.Some(value) =>
            // Tag byte 0x2A (field 5, wire type 2) introduces the TLS identity.
            pbos.writeTag(5, WIRETYPE_LENGTH_DELIMITED)
            io.sollador.proxy.destination.TlsIdentity.codec.encodeEmbedded(value, pbos)
        }
      msg.protocolHint match {
          case _root_.scala.None =>
            ()
          case _root_.scala.Some(value) =>
            // Tag byte 0x32 (field 6, wire type 2) introduces the protocol hint.
            pbos.writeTag(6, WIRETYPE_LENGTH_DELIMITED)
            io.sollador.proxy.destination.ProtocolHint.codec.encodeEmbedded(value, pbos)
        }
    }
    /**
     * Adds the parts in the same order as encode. Each nested message contributes one tag byte
     * plus the nested codec's embedded size.
     */
    override def sizeOf(msg: WeightedAddr): Int = {
      var size = 0
        size += (msg.addr match {
          case _root_.scala.None =>
            0
          case _root_.scala.Some(value) =>
        val sz: Int = _root_.com.google.protobuf.CodedOutputStream.computeTagSize(1) + io.sollador.proxy.net.TcpAddress.codec.sizeOfEmbedded(value)
        sz
        })
        msg.weight match {
          case _root_.scala.None =>
            ()
          case _root_.scala.Some(value) =>
        val sz: Int = {
          val _s = value
          // This must count the varint exactly as writeUInt32 writes it: 1 byte below 128, 2 below
          // 16384, and up to 5 when the top bit is set. Example: weight 10000 is a 1-byte tag plus
          // a 2-byte varint, 3 bytes in all.
          _root_.com.google.protobuf.CodedOutputStream.computeTagSize(3) + _root_.com.google.protobuf.CodedOutputStream.computeUInt32SizeNoTag(_s)
        }
        size += sz
        }
      val metricLabelsIter = msg.metricLabels.iterator
      while (metricLabelsIter.hasNext) {
        val value = metricLabelsIter.next()
        val sz: Int = _root_.com.google.protobuf.CodedOutputStream.computeTagSize(4) + io.sollador.proxy.destination.WeightedAddr.MetricLabelsEntry.codec.sizeOfEmbedded(io.sollador.proxy.destination.WeightedAddr.MetricLabelsEntry(_root_.scala.Some(value._1), _root_.scala.Some(value._2)))
        size += sz
      }
        size += (msg.tlsIdentity match {
          case _root_.scala.None =>
            0
          case _root_.scala.Some(value) =>
        val sz: Int = _root_.com.google.protobuf.CodedOutputStream.computeTagSize(5) + io.sollador.proxy.destination.TlsIdentity.codec.sizeOfEmbedded(value)
        sz
        })
        size += (msg.protocolHint match {
          case _root_.scala.None =>
            0
          case _root_.scala.Some(value) =>
        val sz: Int = _root_.com.google.protobuf.CodedOutputStream.computeTagSize(6) + io.sollador.proxy.destination.ProtocolHint.codec.sizeOfEmbedded(value)
        sz
        })
      size
    }
  }
}

/**
 * Says how an endpoint's TLS identity is expressed, as a one-member strategy group.
 */
case class TlsIdentity(
  strategy: _root_.scala.Option[io.sollador.proxy.destination.TlsIdentity.OneofStrategy] = _root_.scala.None
)

object TlsIdentity {
  /**
   * The message inside the strategy: two optional strings, podIdentity as field 1 and controllerNs
   * as field 2.
   */
  case class K8sPodIdentity(
    podIdentity: _root_.scala.Option[_root_.scala.Predef.String] = _root_.scala.None, 
    controllerNs: _root_.scala.Option[_root_.scala.Predef.String] = _root_.scala.None
  )
  
  object K8sPodIdentity {
    object codec extends _root_.io.buoyant.grpc.runtime.Codec[K8sPodIdentity] {
      override val decode: _root_.com.google.protobuf.CodedInputStream => K8sPodIdentity = pbis => {
        var _podIdentity: _root_.scala.Option[_root_.scala.Predef.String] = _root_.scala.None
        var _controllerNs: _root_.scala.Option[_root_.scala.Predef.String] = _root_.scala.None
        
        while  (!pbis.isAtEnd) {
          val tag = pbis.readTag
          val typ = _root_.com.google.protobuf.WireFormat.getTagWireType(tag)
          val num = _root_.com.google.protobuf.WireFormat.getTagFieldNumber(tag)
          (num : @_root_.scala.annotation.switch) match {
            case 1 =>
              typ match {
                case WIRETYPE_LENGTH_DELIMITED =>
                  // As with the other strings, a pod identity that is present but empty becomes
                  // Some("").
                  _podIdentity = _root_.scala.Option(pbis.readString())
                case _ => throw new _root_.java.lang.IllegalArgumentException(s"podIdentity expected com.google.protobuf.WireFormat.WIRETYPE_LENGTH_DELIMITED got $typ")
              }
            case 2 =>
              typ match {
                case WIRETYPE_LENGTH_DELIMITED =>
                  _controllerNs = _root_.scala.Option(pbis.readString())
                case _ => throw new _root_.java.lang.IllegalArgumentException(s"controllerNs expected com.google.protobuf.WireFormat.WIRETYPE_LENGTH_DELIMITED got $typ")
              }
            
            case _ =>
          }
        }
        K8sPodIdentity(
            podIdentity = _podIdentity
          , controllerNs = _controllerNs
        )
      }
      /**
       * podIdentity "p" and controllerNs "ns" write 0A 01 p 12 02 n s, seven bytes, the figure
       * sizeOf gives as 3 + 4.
       */
      override def encode(msg: K8sPodIdentity, pbos: _root_.com.google.protobuf.CodedOutputStream): _root_.scala.Unit = {
        msg.podIdentity match {
          case _root_.scala.None =>
            ()
          case _root_.scala.Some(value) =>
            pbos.writeString(1, value)
        }
        msg.controllerNs match {
          case _root_.scala.None =>
            ()
          case _root_.scala.Some(value) =>
            pbos.writeString(2, value)
        }
      }
      override def sizeOf(msg: K8sPodIdentity): Int = {
        var size = 0
          msg.podIdentity match {
            case _root_.scala.None =>
              ()
            case _root_.scala.Some(value) =>
          val sz: Int = {
            val _s = value
            _root_.com.google.protobuf.CodedOutputStream.computeTagSize(1) + _root_.com.google.protobuf.CodedOutputStream.computeStringSizeNoTag(_s)
          }
          size += sz
          }
          msg.controllerNs match {
            case _root_.scala.None =>
              ()
            case _root_.scala.Some(value) =>
          val sz: Int = {
            val _s = value
            _root_.com.google.protobuf.CodedOutputStream.computeTagSize(2) + _root_.com.google.protobuf.CodedOutputStream.computeStringSizeNoTag(_s)
          }
          size += sz
          }
        size
      }
    }
  }
  
  /**
   * Sealed with a single case, so the matches in encode and sizeOf below need only that one Some
   * arm plus None.
   */
  sealed trait OneofStrategy
  object OneofStrategy {
    /**
     * Shares its simple name with TlsIdentity.K8sPodIdentity. This one is the group wrapper, and
     * its value is the message.
     */
    case class K8sPodIdentity(value: io.sollador.proxy.destination.TlsIdentity.K8sPodIdentity) extends OneofStrategy
  }

  /**
   * The strategy's field number is 2, so its tag byte is 0x12 in both encode and sizeOf.
   */
  object codec extends _root_.io.buoyant.grpc.runtime.Codec[TlsIdentity] {
    override val decode: _root_.com.google.protobuf.CodedInputStream => TlsIdentity = pbis => {
      var _strategy: _root_.scala.Option[io.sollador.proxy.destination.TlsIdentity.OneofStrategy] = _root_.scala.None
      
      while  (!pbis.isAtEnd) {
        val tag = pbis.readTag
        val typ = _root_.com.google.protobuf.WireFormat.getTagWireType(tag)
        val num = _root_.com.google.protobuf.WireFormat.getTagFieldNumber(tag)
        (num : @_root_.scala.annotation.switch) match {
          // Field number 2 is the only strategy decoded here. Any other number falls through to
          // the last case.
          case 2 =>
            typ match {
              case WIRETYPE_LENGTH_DELIMITED =>
                // This follows the same one-member rule as Update. A repeated k8s_pod_identity
                // field throws instead of overwriting the earlier value.
                _strategy match {
                  case _root_.scala.None =>
                    _strategy = _root_.scala.Some(io.sollador.proxy.destination.TlsIdentity.OneofStrategy.K8sPodIdentity(io.sollador.proxy.destination.TlsIdentity.K8sPodIdentity.codec.decodeEmbedded(pbis)))
                  case _root_.scala.Some(_) =>
                    throw new _root_.java.lang.IllegalArgumentException("more than one field provided for strategy")
                }
              case _ => throw new _root_.java.lang.IllegalArgumentException(s"k8s_pod_identity expected com.google.protobuf.WireFormat.WIRETYPE_LENGTH_DELIMITED got $typ")
            }
          
          case _ =>
        }
      }
      TlsIdentity(
          strategy = _strategy
      )
    }
    override def encode(msg: TlsIdentity, pbos: _root_.com.google.protobuf.CodedOutputStream): _root_.scala.Unit = {
      msg.strategy match {
          case _root_.scala.None =>
            ()
          case _root_.scala.Some(io.sollador.proxy.destination.TlsIdentity.OneofStrategy.K8sPodIdentity(value)) =>
            pbos.writeTag(2, WIRETYPE_LENGTH_DELIMITED)
            io.sollador.proxy.destination.TlsIdentity.K8sPodIdentity.codec.encodeEmbedded(value, pbos)
        }
    }
    override def sizeOf(msg: TlsIdentity): Int = {
      var size = 0
        size += (msg.strategy match {
          case _root_.scala.None =>
            0
          case _root_.scala.Some(io.sollador.proxy.destination.TlsIdentity.OneofStrategy.K8sPodIdentity(value)) =>
        val sz: Int = _root_.com.google.protobuf.CodedOutputStream.computeTagSize(2) + io.sollador.proxy.destination.TlsIdentity.K8sPodIdentity.codec.sizeOfEmbedded(value)
        sz
        })
      size
    }
  }
}

/**
 * The body of Update's NoEndpoints member, holding a single optional flag.
 */
case class NoEndpoints(
  exists: _root_.scala.Option[_root_.scala.Boolean] = _root_.scala.None
)

object NoEndpoints {
  object codec extends _root_.io.buoyant.grpc.runtime.Codec[NoEndpoints] {
    override val decode: _root_.com.google.protobuf.CodedInputStream => NoEndpoints = pbis => {
      var _exists: _root_.scala.Option[_root_.scala.Boolean] = _root_.scala.None
      
      while  (!pbis.isAtEnd) {
        val tag = pbis.readTag
        val typ = _root_.com.google.protobuf.WireFormat.getTagWireType(tag)
        val num = _root_.com.google.protobuf.WireFormat.getTagFieldNumber(tag)
        (num : @_root_.scala.annotation.switch) match {
          case 1 =>
            typ match {
              case WIRETYPE_VARINT =>
                // readBool treats any nonzero varint as true, so a wire value of 2 decodes as
                // Some(true) and re-encodes as 1.
                _exists = _root_.scala.Option(pbis.readBool())
              case _ => throw new _root_.java.lang.IllegalArgumentException(s"exists expected com.google.protobuf.WireFormat.WIRETYPE_VARINT got $typ")
            }
          
          case _ =>
        }
      }
      NoEndpoints(
          exists = _exists
      )
    }
    override def encode(msg: NoEndpoints, pbos: _root_.com.google.protobuf.CodedOutputStream): _root_.scala.Unit = {
      // Some(true) produces the bytes 08 01: the tag for field 1 with wire type 0, then the value
      // 1.
      msg.exists match {
        case _root_.scala.None =>
          ()
        case _root_.scala.Some(value) =>
          // Some(false) is still written, as a tag and a one-byte 0. This keeps None and
          // Some(false) distinct across encode and decode.
          pbos.writeBool(1, value)
      }
    }
    override def sizeOf(msg: NoEndpoints): Int = {
      var size = 0
        msg.exists match {
          case _root_.scala.None =>
            ()
          case _root_.scala.Some(value) =>
        val sz: Int = {
          val _s = value
          // computeBoolSizeNoTag is always 1, so any Some costs 2 bytes.
          _root_.com.google.protobuf.CodedOutputStream.computeTagSize(1) + _root_.com.google.protobuf.CodedOutputStream.computeBoolSizeNoTag(_s)
        }
        size += sz
        }
      size
    }
  }
}

/**
 * Says how to talk to an endpoint, as a one-member protocol group whose single member is H2.
 */
case class ProtocolHint(
  protocol: _root_.scala.Option[io.sollador.proxy.destination.ProtocolHint.OneofProtocol] = _root_.scala.None
)

object ProtocolHint {
  /**
   * H2 carries no fields. Its encode writes nothing and its sizeOf is always 0, so its own body
   * adds no bytes inside ProtocolHint.
   */
  case class H2(
    
  )
  
  object H2 {
    object codec extends _root_.io.buoyant.grpc.runtime.Codec[H2] {
      override val decode: _root_.com.google.protobuf.CodedInputStream => H2 = pbis => {
        
        while  (!pbis.isAtEnd) {
          val tag = pbis.readTag
          val typ = _root_.com.google.protobuf.WireFormat.getTagWireType(tag)
          val num = _root_.com.google.protobuf.WireFormat.getTagFieldNumber(tag)
          // With no known fields there is nothing to switch on, so every tag falls to the single
          // case.
          num match {
            case _ =>
          }
        }
        // The result is the same empty H2 whatever tags were read, since there is no field to set.
        H2(
        )
      }
      override def encode(msg: H2, pbos: _root_.com.google.protobuf.CodedOutputStream): _root_.scala.Unit = {
        
      }
      override def sizeOf(msg: H2): Int = {
        var size = 0
        size
      }
    }
  }
  
  /**
   * Sealed with H2 as its only case, so the encode and sizeOf matches list just None and H2.
   */
  sealed trait OneofProtocol
  object OneofProtocol {
    case class H2(value: io.sollador.proxy.destination.ProtocolHint.H2) extends OneofProtocol
  }

  /**
   * H2 sits at field 1, so the tag byte written before it is 0x0A.
   */
  object codec extends _root_.io.buoyant.grpc.runtime.Codec[ProtocolHint] {
    override val decode: _root_.com.google.protobuf.CodedInputStream => ProtocolHint = pbis => {
      var _protocol: _root_.scala.Option[io.sollador.proxy.destination.ProtocolHint.OneofProtocol] = _root_.scala.None
      
      while  (!pbis.isAtEnd) {
        val tag = pbis.readTag
        val typ = _root_.com.google.protobuf.WireFormat.getTagWireType(tag)
        val num = _root_.com.google.protobuf.WireFormat.getTagFieldNumber(tag)
        (num : @_root_.scala.annotation.switch) match {
          case 1 =>
            typ match {
              case WIRETYPE_LENGTH_DELIMITED =>
                // A second h2 field in one message throws, as in the other one-member groups in
                // this file.
                _protocol match {
                  case _root_.scala.None =>
                    _protocol = _root_.scala.Some(io.sollador.proxy.destination.ProtocolHint.OneofProtocol.H2(io.sollador.proxy.destination.ProtocolHint.H2.codec.decodeEmbedded(pbis)))
                  case _root_.scala.Some(_) =>
                    throw new _root_.java.lang.IllegalArgumentException("more than one field provided for protocol")
                }
              case _ => throw new _root_.java.lang.IllegalArgumentException(s"h2 expected com.google.protobuf.WireFormat.WIRETYPE_LENGTH_DELIMITED got $typ")
            }
          
          case _ =>
        }
      }
      ProtocolHint(
          protocol = _protocol
      )
    }
    override def encode(msg: ProtocolHint, pbos: _root_.com.google.protobuf.CodedOutputStream): _root_.scala.Unit = {
      msg.protocol match {
          case _root_.scala.None =>
            ()
          case _root_.scala.Some(io.sollador.proxy.destination.ProtocolHint.OneofProtocol.H2(value)) =>
            pbos.writeTag(1, WIRETYPE_LENGTH_DELIMITED)
            io.sollador.proxy.destination.ProtocolHint.H2.codec.encodeEmbedded(value, pbos)
        }
    }
    override def sizeOf(msg: ProtocolHint): Int = {
      var size = 0
        size += (msg.protocol match {
          case _root_.scala.None =>
            0
          case _root_.scala.Some(io.sollador.proxy.destination.ProtocolHint.OneofProtocol.H2(value)) =>
        val sz: Int = _root_.com.google.protobuf.CodedOutputStream.computeTagSize(1) + io.sollador.proxy.destination.ProtocolHint.H2.codec.sizeOfEmbedded(value)
        sz
        })
      size
    }
  }
}

/**
 * The service contract. Client implements it by calling out over HTTP/2, and Server is handed an
 * implementation to answer calls with.
 */
trait Destination {
  /**
   * One request opens a stream of Update messages.
   */
  def get(req: io.sollador.proxy.destination.GetDestination): _root_.io.buoyant.grpc.runtime.Stream[io.sollador.proxy.destination.Update]
}

object Destination {
  /**
   * Wraps a Finagle Service from h2 Request to Response. Every call made through this Client goes
   * through that single service.
   */
  class Client(client: _root_.com.twitter.finagle.Service[_root_.com.twitter.finagle.buoyant.h2.Request, _root_.com.twitter.finagle.buoyant.h2.Response]) extends Destination {
    /**
     * Built once per Client and reused for every get call.
     */
    private[this] val __getRpc: _root_.io.buoyant.grpc.runtime.ClientDispatcher.Rpc.UnaryToStream[io.sollador.proxy.destination.GetDestination, io.sollador.proxy.destination.Update] =
      // The path follows the gRPC "/package.Service/Method" form. It must equal "/" + Server.name
      // + "/Get" on the serving side for the two ends to meet.
      new _root_.io.buoyant.grpc.runtime.ClientDispatcher.Rpc.UnaryToStream(client, "/io.sollador.proxy.destination.Destination/Get", io.sollador.proxy.destination.GetDestination.codec, io.sollador.proxy.destination.Update.codec)

    /**
     * Each call hands the request to the prebuilt dispatcher, which was given GetDestination.codec
     * for the request and Update.codec for the streamed replies.
     */
    override def get(msg: io.sollador.proxy.destination.GetDestination): _root_.io.buoyant.grpc.runtime.Stream[io.sollador.proxy.destination.Update] =
      __getRpc(msg)
  }

  object Server {
    /**
     * This is the service part of the request path. Changing it here alone leaves it out of step
     * with the path that Client sends.
     */
    val name: String = "io.sollador.proxy.destination.Destination"

    /**
     * A factory, so a server can be built as Server(impl) without new.
     */
    def apply(iface: io.sollador.proxy.destination.Destination): io.sollador.proxy.destination.Destination.Server = new Server(iface)
  }

  /**
   * Adapts a Destination implementation to the runtime's ServerDispatcher, exposing it under
   * Server.name with the one Get method.
   */
  class Server(iface: io.sollador.proxy.destination.Destination) extends _root_.io.buoyant.grpc.runtime.ServerDispatcher.Service {
    /**
     * Taken from the companion's name, so that value stays the single place where the service part
     * of the path is set on the server side.
     */
    override val name: String = Server.name

    /**
     * This is the single method: one GetDestination request answered by a stream of Update
     * messages. It uses the same two codecs as the client.
     */
    override val rpcs: Seq[_root_.io.buoyant.grpc.runtime.ServerDispatcher.Rpc] = Seq[_root_.io.buoyant.grpc.runtime.ServerDispatcher.Rpc](
      new _root_.io.buoyant.grpc.runtime.ServerDispatcher.Rpc.UnaryToStream(
        "Get",
        { req: io.sollador.proxy.destination.GetDestination => iface.get(req) },
        io.sollador.proxy.destination.GetDestination.codec,
        io.sollador.proxy.destination.Update.codec
      )
    )
  }
}
