/*
 * Decodes the BoundNode Thrift union, where the first field read selects the variant. Ids 1 to 3
 * yield Neg, Empty or Fail around a Void, 4 gives a Leaf with a BoundName, 5 an Alt of i32 values
 * and 6 a Weighted list of WeightedNodeId. Ids outside these go to the caller-supplied newUnknown
 * as a raw TFieldBlob. After the value, the remaining fields are drained up to STOP, so a second
 * set field, or none at all, raises TProtocolException.
 */
package io.buoyant.namerd.iface.thriftscala

import com.twitter.scrooge.TFieldBlob
import org.apache.thrift.protocol._
import scala.collection.mutable.ArrayBuffer

private object BoundNodeDecoder {
  def apply(_iprot: TProtocol, newUnknown: TFieldBlob => BoundNode): BoundNode = {
    var _result: BoundNode = null
    _iprot.readStructBegin()
    val _field = _iprot.readFieldBegin()
    _field.id match {
      case 1 /* neg */ => {
        _field.`type` match {
          case TType.STRUCT =>
            val value_neg: Void = Void.decode(_iprot)
            _result = BoundNode.Neg(value_neg)
          case _ =>
            TProtocolUtil.skip(_iprot, _field.`type`)
        }
      }
      case 2 /* empty */ => {
        _field.`type` match {
          case TType.STRUCT =>
            val value_empty: Void = Void.decode(_iprot)
            _result = BoundNode.Empty(value_empty)
          case _ =>
            TProtocolUtil.skip(_iprot, _field.`type`)
        }
      }
      case 3 /* fail */ => {
        _field.`type` match {
          case TType.STRUCT =>
            val value_fail: Void = Void.decode(_iprot)
            _result = BoundNode.Fail(value_fail)
          case _ =>
            TProtocolUtil.skip(_iprot, _field.`type`)
        }
      }
      case 4 /* leaf */ => {
        _field.`type` match {
          case TType.STRUCT =>
            val value_leaf: BoundName = BoundName.decode(_iprot)
            _result = BoundNode.Leaf(value_leaf)
          case _ =>
            TProtocolUtil.skip(_iprot, _field.`type`)
        }
      }
      case 5 /* alt */ => {
        _field.`type` match {
          // The list header gives the element count; for a wire list of three i32 values 0, 2, 1
          // the loop reads exactly three ints and the node becomes Alt(Seq(0, 2, 1)).
          case TType.LIST =>
            val value_alt: Seq[Int] = {
              val _list = _iprot.readListBegin()
              // An empty list returns Nil without allocating, but readListEnd must still be called
              // to balance readListBegin.
              if (_list.size == 0) {
                _iprot.readListEnd()
                Nil
              } else {
                val _rv = new ArrayBuffer[Int](_list.size)
                var _i = 0
                while (_i < _list.size) {
                  _rv += {
                    _iprot.readI32()
                  }
                  _i += 1
                }
                _iprot.readListEnd()
                _rv
              }
            }
            _result = BoundNode.Alt(value_alt)
          case _ =>
            TProtocolUtil.skip(_iprot, _field.`type`)
        }
      }
      case 6 /* weighted */ => {
        _field.`type` match {
          case TType.LIST =>
            val value_weighted: Seq[WeightedNodeId] = {
              val _list = _iprot.readListBegin()
              if (_list.size == 0) {
                _iprot.readListEnd()
                Nil
              } else {
                val _rv = new ArrayBuffer[WeightedNodeId](_list.size)
                var _i = 0
                while (_i < _list.size) {
                  _rv += {
                    // Elements are read back to back with no separator, so each nested decode must
                    // leave the stream at the start of the next element.
                    WeightedNodeId.decode(_iprot)
                  }
                  _i += 1
                }
                _iprot.readListEnd()
                _rv
              }
            }
            _result = BoundNode.Weighted(value_weighted)
          case _ =>
            TProtocolUtil.skip(_iprot, _field.`type`)
        }
      }
      case _ =>
        // An immediate STOP means the struct was empty and no case assigns _result; any other
        // unknown id is captured whole so the caller can keep it.
        if (_field.`type` != TType.STOP) {
          _result = newUnknown(
            com.twitter.scrooge.TFieldBlob.read(_field, _iprot)
          )
        } else {
          TProtocolUtil.skip(_iprot, _field.`type`)
        }
    }
    if (_field.`type` != TType.STOP) {
      _iprot.readFieldEnd()
      // any further set field makes the union invalid
      var _done = false
      var _moreThanOne = false
      // Example: fields 4 and then 2 on the wire decode the Leaf, then this loop skips field 2,
      // sets _moreThanOne and reaches STOP.
      while (!_done) {
        val _newField = _iprot.readFieldBegin()
        if (_newField.`type` == TType.STOP) {
          _done = true
        } else {
          _moreThanOne = true
          TProtocolUtil.skip(_iprot, _newField.`type`)
          _iprot.readFieldEnd()
        }
      }
      if (_moreThanOne) {
        // The struct end is read before throwing so the protocol's begin/end pairing stays
        // matched.
        _iprot.readStructEnd()
        throw new TProtocolException("Cannot read a TUnion with more than one set value!")
      }
    }
    _iprot.readStructEnd()
    if (_result == null) {
      throw new TProtocolException("Cannot read a TUnion with no set value!")
    }
    _result
  }
}
