/*
 * Assembles a Transformation from StructBuilder slots, where slot 0 holds `value` and slot 1 holds
 * `tree`.
 */
package io.buoyant.namerd.iface.thriftscala

import com.twitter.scrooge.StructBuilder
import scala.reflect.ClassTag

private[thriftscala] class TransformationStructBuilder(instance: Option[Transformation], fieldTypes: IndexedSeq[ClassTag[_]])
  extends StructBuilder[Transformation](fieldTypes) {

  def build(): Transformation = {
    val _fieldArray = fieldArray
    // With a seed instance, any null slot falls back to that instance's field.
    if (instance.isDefined) {
      val instanceValue = instance.get
      Transformation(
        if (_fieldArray(0) == null) instanceValue.value else _fieldArray(0).asInstanceOf[BoundName],
        if (_fieldArray(1) == null) instanceValue.tree else _fieldArray(1).asInstanceOf[Int]
      )
    } else {
      // With no seed, every slot must be set; a single null slot throws.
      if (_fieldArray.contains(null))
        throw new com.twitter.scrooge.InvalidFieldsException(structBuildError("Transformation"))
      else
        Transformation(
          _fieldArray(0).asInstanceOf[BoundName],
          _fieldArray(1).asInstanceOf[Int]
        )
    }
  }

}
