/*
 * Builds a DelegateNode from the values set in the StructBuilder's slots, where index 0 is path, 1
 * is dentry and 2 is contents. Built from an existing instance, any unset (null) slot keeps that
 * instance's value; built without one, every slot must be set.
 */
package io.buoyant.namerd.iface.thriftscala

import com.twitter.scrooge.{StructBuilder, InvalidFieldsException}
import java.nio.ByteBuffer
import scala.reflect.ClassTag

private[thriftscala] class DelegateNodeStructBuilder(instance: Option[DelegateNode], fieldTypes: IndexedSeq[ClassTag[_]])
  extends StructBuilder[DelegateNode](fieldTypes) {
  def build(): DelegateNode = {
    val _fieldArray = fieldArray
    if (instance.isDefined) {
      val instanceValue = instance.get
      DelegateNode.apply(
        if(_fieldArray(0) == null) instanceValue.path else _fieldArray(0).asInstanceOf[Seq[ByteBuffer]],
        if(_fieldArray(1) == null) instanceValue.dentry else _fieldArray(1).asInstanceOf[String],
        if(_fieldArray(2) == null) instanceValue.contents else _fieldArray(2).asInstanceOf[DelegateContents]
      )
    } else {
      // An unset slot fails the build: setting only path and dentry throws, because slot 2 is
      // still null.
      if (_fieldArray.contains(null)) throw new InvalidFieldsException(structBuildError("DelegateNode"))
      DelegateNode.apply(
        _fieldArray(0).asInstanceOf[Seq[ByteBuffer]],
        _fieldArray(1).asInstanceOf[String],
        _fieldArray(2).asInstanceOf[DelegateContents])
    }
  }
}
