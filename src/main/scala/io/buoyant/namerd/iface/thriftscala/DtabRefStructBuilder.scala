/*
 * Turns the positional field array filled in through `StructBuilder` into a `DtabRef`, with slot 0
 * for `stamp` and slot 1 for `dtab`. With a base instance, null slots fall back to that instance's
 * values. Without one, both slots must be non-null.
 */
package io.buoyant.namerd.iface.thriftscala

import java.nio.ByteBuffer
import com.twitter.scrooge.{StructBuilder, InvalidFieldsException}

private[thriftscala] class DtabRefStructBuilder(instance: Option[DtabRef], fieldTypes: IndexedSeq[_root_.scala.reflect.ClassTag[_]]) extends StructBuilder[DtabRef](fieldTypes) {
  def build(): DtabRef = {
    val _fieldArray = fieldArray
    if (instance.isDefined) {
      val instanceValue = instance.get
      DtabRef(
        if (_fieldArray(0) == null) instanceValue.stamp else _fieldArray(0).asInstanceOf[ByteBuffer],
        if (_fieldArray(1) == null) instanceValue.dtab else _fieldArray(1).asInstanceOf[String]
      )
    } else {
      // Without a base instance, any null slot throws `InvalidFieldsException`, whether it was
      // never set or was set to null.
      if (_fieldArray.contains(null)) throw new InvalidFieldsException(structBuildError("DtabRef"))
      DtabRef(
        _fieldArray(0).asInstanceOf[ByteBuffer],
        _fieldArray(1).asInstanceOf[String]
      )
    }
  }
}
