/*
 * Turns the values stored in a StructBuilder into a BoundTree, where slot 0 holds root and slot 1
 * holds nodes. When the builder has a base instance, each null slot falls back to that instance's
 * value; without one, every slot must be non-null.
 */
package io.buoyant.namerd.iface.thriftscala

import com.twitter.scrooge.{InvalidFieldsException, StructBuilder}
import scala.collection.Map
import scala.reflect.ClassTag

private[thriftscala] class BoundTreeStructBuilder(instance: Option[BoundTree], fieldTypes: IndexedSeq[ClassTag[_]]) extends StructBuilder[BoundTree](fieldTypes) {
  def build(): BoundTree = {
    val _fieldArray = fieldArray
    instance match {
      case Some(i) =>
        io.buoyant.namerd.iface.thriftscala.BoundTree(
          root = if (_fieldArray(0) == null) i.root else _fieldArray(0).asInstanceOf[BoundNode],
          nodes = if (_fieldArray(1) == null) i.nodes else _fieldArray(1).asInstanceOf[Map[Int, BoundNode]]
        )
      case None =>
        // without a base instance every field has to be set
        if (_fieldArray.contains(null))
          // Any null slot fails the build, even when the other slot holds a value.
          throw new InvalidFieldsException(structBuildError("BoundTree"))
        io.buoyant.namerd.iface.thriftscala.BoundTree(
          _fieldArray(0).asInstanceOf[BoundNode],
          _fieldArray(1).asInstanceOf[Map[Int, BoundNode]]
        )
    }
  }
}
