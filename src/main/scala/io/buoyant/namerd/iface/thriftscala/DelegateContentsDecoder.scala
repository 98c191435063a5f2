/*
 * Decodes the DelegateContents Thrift union from a protocol stream by reading one field and
 * turning its id into a variant. Id 1 gives an Error string, 2 to 4 give Empty, Fail or Neg around
 * a Void, 5 a Delegate int, 6 a BoundLeaf, 7 a PathLeaf of binary segments, 8 an Alt of ints, 9 a
 * Weighted list and 10 a Transformation. Other ids go to newUnknown as raw TFieldBlobs. A trailing
 * loop drains fields to STOP and rejects a second field, and an unset result is rejected after the
 * struct end is read.
 */
package io.buoyant.namerd.iface.thriftscala

import com.twitter.scrooge.TFieldBlob
import java.nio.ByteBuffer
import org.apache.thrift.protocol._
import scala.collection.mutable.ArrayBuffer

private object DelegateContentsDecoder {
  def apply(_iprot: TProtocol, newUnknown: TFieldBlob => DelegateContents): DelegateContents = {
    var _result: DelegateContents = null
    _iprot.readStructBegin()
    val _field = _iprot.readFieldBegin()
    _field.id match {
      case 1 /* error */ => {
        _field.`type` match {
          // Each case checks the wire type before reading: a STRING under id 1 becomes Error,
          // while the same id with any other type is skipped and leaves _result null.
          case TType.STRING =>
            val value_error: String = _iprot.readString()
            _result = DelegateContents.Error(value_error)
          case _ =>
            TProtocolUtil.skip(_iprot, _field.`type`)
        }
      }
      case 2 /* empty */ => {
        _field.`type` match {
          case TType.STRUCT =>
            val value_empty: Void = Void.decode(_iprot)
            _result = DelegateContents.Empty(value_empty)
          case _ =>
            TProtocolUtil.skip(_iprot, _field.`type`)
        }
      }
      case 3 /* fail */ => {
        _field.`type` match {
          case TType.STRUCT =>
            val value_fail: Void = Void.decode(_iprot)
            _result = DelegateContents.Fail(value_fail)
          case _ =>
            TProtocolUtil.skip(_iprot, _field.`type`)
        }
      }
      case 4 /* neg */ => {
        _field.`type` match {
          case TType.STRUCT =>
            val value_neg: Void = Void.decode(_iprot)
            _result = DelegateContents.Neg(value_neg)
          case _ =>
            TProtocolUtil.skip(_iprot, _field.`type`)
        }
      }
      case 5 /* delegate */ => {
        _field.`type` match {
          // Only I32 is accepted here, so a Delegate carrying 7 comes from field 5 typed I32, and
          // an I64 under id 5 would be skipped as a mismatch.
          case TType.I32 =>
            val value_delegate: Int = _iprot.readI32()
            _result = DelegateContents.Delegate(value_delegate)
          case _ =>
            TProtocolUtil.skip(_iprot, _field.`type`)
        }
      }
      case 6 /* bound_leaf */ => {
        _field.`type` match {
          case TType.STRUCT =>
            val value_boundLeaf: BoundName = BoundName.decode(_iprot)
            _result = DelegateContents.BoundLeaf(value_boundLeaf)
          case _ =>
            TProtocolUtil.skip(_iprot, _field.`type`)
        }
      }
      case 7 /* path_leaf */ => {
        _field.`type` match {
          case TType.LIST =>
            // Each path segment is read with readBinary, so a three-segment path gives a list of
            // three ByteBuffers in wire order.
            val value_pathLeaf: Seq[ByteBuffer] = {
              val _list = _iprot.readListBegin()
              // Zero elements short-circuit to Nil; readListEnd is still needed to match
              // readListBegin.
              if (_list.size == 0) {
                _iprot.readListEnd()
                Nil
              } else {
                val _rv = new ArrayBuffer[ByteBuffer](_list.size)
                var _i = 0
                while (_i < _list.size) {
                  _rv += {
                    _iprot.readBinary()
                  }
                  _i += 1
                }
                _iprot.readListEnd()
                _rv
              }
            }
            _result = DelegateContents.PathLeaf(value_pathLeaf)
          case _ =>
            TProtocolUtil.skip(_iprot, _field.`type`)
        }
      }
      case 8 /* alt */ => {
        _field.`type` match {
          case TType.LIST =>
            // Same count-driven loop as path_leaf but over i32 values, with the buffer presized
            // from the header count.
            val value_alt: Seq[Int] = {
              val _list = _iprot.readListBegin()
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
            _result = DelegateContents.Alt(value_alt)
          case _ =>
            TProtocolUtil.skip(_iprot, _field.`type`)
        }
      }
      case 9 /* weighted */ => {
        _field.`type` match {
          case TType.LIST =>
            // Elements are nested structs decoded one after another, each decode leaving the
            // stream at the start of the next.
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
                    WeightedNodeId.decode(_iprot)
                  }
                  _i += 1
                }
                _iprot.readListEnd()
                _rv
              }
            }
            _result = DelegateContents.Weighted(value_weighted)
          case _ =>
            TProtocolUtil.skip(_iprot, _field.`type`)
        }
      }
      case 10 /* transformation */ => {
        _field.`type` match {
          case TType.STRUCT =>
            val value_transformation: Transformation = Transformation.decode(_iprot)
            _result = DelegateContents.Transformation(value_transformation)
          case _ =>
            TProtocolUtil.skip(_iprot, _field.`type`)
        }
      }
      case _ =>
        // A STOP here means no field at all; otherwise the unknown field is read whole, including
        // nested content, so the drain loop below starts at the next field header.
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
      // Every extra field is skipped by its type rather than decoded, only to learn that one
      // exists; for example, fields 5 and 8 both present decode the Delegate, skip the Alt list,
      // then throw.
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
        // Closes the struct before throwing to keep begin/end calls balanced on the protocol.
        _iprot.readStructEnd()
        throw new TProtocolException("Cannot read a TUnion with more than one set value!")
      }
    }
    _iprot.readStructEnd()
    // Covers a field whose wire type did not match its id, which was skipped without assigning a
    // result.
    if (_result == null) {
      throw new TProtocolException("Cannot read a TUnion with no set value!")
    }
    _result
  }
}
