/*
 * Decodes the AddrVal Thrift union from a protocol stream by reading the single set field. Field 1
 * becomes AddrVal.Bound and field 2 becomes AddrVal.Neg, while any other id is handed to the
 * caller's newUnknown factory as a raw TFieldBlob. It then checks that exactly one field was
 * present. The caller must position the protocol at the start of the union struct, and on return
 * the struct's end has been consumed.
 */
package io.buoyant.namerd.iface.thriftscala

import com.twitter.scrooge.TFieldBlob
import org.apache.thrift.protocol._

private object AddrValDecoder {
  def apply(_iprot: TProtocol, newUnknown: TFieldBlob => AddrVal): AddrVal = {
    var _result: AddrVal = null
    _iprot.readStructBegin()
    val _field = _iprot.readFieldBegin()
    _field.id match {
      case 1 /* bound */ =>
        _field.`type` match {
          // A known id with the wrong wire type is skipped and leaves _result null; for example,
          // field 1 sent as I32 followed by STOP ends in the no-set-value exception.
          case TType.STRUCT =>
            val value_bound: BoundAddr = BoundAddr.decode(_iprot)
            _result = AddrVal.Bound(value_bound)
          case _ =>
            TProtocolUtil.skip(_iprot, _field.`type`)
        }
      case 2 /* neg */ =>
        _field.`type` match {
          case TType.STRUCT =>
            val value_neg: Void = Void.decode(_iprot)
            _result = AddrVal.Neg(value_neg)
          case _ =>
            TProtocolUtil.skip(_iprot, _field.`type`)
        }
      case _ =>
        if (_field.`type` != TType.STOP) {
          _result = newUnknown(TFieldBlob.read(_field, _iprot))
        }
        else {
          TProtocolUtil.skip(_iprot, _field.`type`)
        }
    }
    if (_field.`type` != TType.STOP) {
      _iprot.readFieldEnd()
      // this is so that we will get a "cannot read a TUnion with more than one set value"
      // exception when there is more than one field set to a non-default value.
      var _done = false
      var _moreThanOne = false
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
