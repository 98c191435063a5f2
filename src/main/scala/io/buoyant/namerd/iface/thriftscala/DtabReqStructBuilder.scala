/*
 * Turns the values gathered in the builder's fieldArray into a DtabReq, reading slot 0 as stamp, 1
 * as ns and 2 as clientId, the order of the companion's fieldTypes.
 */
package io.buoyant.namerd.iface.thriftscala

import com.twitter.scrooge.{
  InvalidFieldsException,
  StructBuilder}
import java.nio.ByteBuffer
import scala.reflect.ClassTag

private[thriftscala] class DtabReqStructBuilder(instance: Option[DtabReq], fieldTypes: IndexedSeq[ClassTag[_]]) extends StructBuilder[DtabReq](fieldTypes) {


  def build(): DtabReq = {
    val _fieldArray = fieldArray
    // When building from an existing instance, each null slot falls back to that instance's value.
    if(instance.isDefined) {
      val instanceValue = instance.get
      DtabReq(
        if (_fieldArray(0) == null) instanceValue.stamp else _fieldArray(0).asInstanceOf[ByteBuffer],
        if (_fieldArray(1) == null) instanceValue.ns else _fieldArray(1).asInstanceOf[String],
        if (_fieldArray(2) == null) instanceValue.clientId else _fieldArray(2).asInstanceOf[Seq[ByteBuffer]]
      )
    } else {
      // With no instance, any null slot throws, so all three fields must be set.
      if (_fieldArray.contains(null)) throw new InvalidFieldsException(structBuildError("DtabReq"))

      DtabReq(
        _fieldArray(0).asInstanceOf[ByteBuffer],
        _fieldArray(1).asInstanceOf[String],
        _fieldArray(2).asInstanceOf[Seq[ByteBuffer]]
      )
    }
  }
}
