/*
 * Holds, for each variant of the DelegateContents union, an alias for the variant's payload type,
 * a copier that rebuilds the variant without passthrough fields, and key/value manifests. Struct
 * payloads are cleaned by calling their own type's withoutPassthroughFields. Primitive, string and
 * sequence payloads are passed into a fresh wrapper unchanged. Only the three sequence variants
 * get a default value and a value manifest.
 */
package io.buoyant.namerd.iface.thriftscala

object DelegateContentsAliases  {
  type ErrorAlias = String
  /**
   * The String payload is reused as is, so only the Error wrapper is new.
   */
  def withoutPassthroughFields_Error(obj: DelegateContents.Error): DelegateContents.Error = {
    new DelegateContents.Error(obj.error)
  }
  /**
   * Both manifests are None because a String payload is neither a sequence nor a map.
   */
  val ErrorKeyTypeManifest: Option[Manifest[_]] = None
  val ErrorValueTypeManifest: Option[Manifest[_]] = None
  type EmptyAlias = Void
  /**
   * Empty, Fail and Neg all carry a Void struct, so each delegates to
   * Void.withoutPassthroughFields on its payload.
   */
  def withoutPassthroughFields_Empty(obj: DelegateContents.Empty): DelegateContents.Empty = {
    new DelegateContents.Empty(Void.withoutPassthroughFields(obj.empty))
  }
  val EmptyKeyTypeManifest: Option[Manifest[_]] = None
  val EmptyValueTypeManifest: Option[Manifest[_]] = None
  type FailAlias = Void
  def withoutPassthroughFields_Fail(obj: DelegateContents.Fail): DelegateContents.Fail = {
    new DelegateContents.Fail(Void.withoutPassthroughFields(obj.fail))
  }
  val FailKeyTypeManifest: Option[Manifest[_]] = None
  val FailValueTypeManifest: Option[Manifest[_]] = None
  type NegAlias = Void
  def withoutPassthroughFields_Neg(obj: DelegateContents.Neg): DelegateContents.Neg = {
    new DelegateContents.Neg(Void.withoutPassthroughFields(obj.neg))
  }
  val NegKeyTypeManifest: Option[Manifest[_]] = None
  val NegValueTypeManifest: Option[Manifest[_]] = None
  type DelegateAlias = Int
  /**
   * An Int has nothing nested to strip, so the same number is wrapped again.
   */
  def withoutPassthroughFields_Delegate(obj: DelegateContents.Delegate): DelegateContents.Delegate = {
    new DelegateContents.Delegate(obj.delegate)
  }
  val DelegateKeyTypeManifest: Option[Manifest[_]] = None
  val DelegateValueTypeManifest: Option[Manifest[_]] = None
  type BoundLeafAlias = BoundName
  def withoutPassthroughFields_BoundLeaf(obj: DelegateContents.BoundLeaf): DelegateContents.BoundLeaf = {
    new DelegateContents.BoundLeaf(BoundName.withoutPassthroughFields(obj.boundLeaf))
  }
  val BoundLeafKeyTypeManifest: Option[Manifest[_]] = None
  val BoundLeafValueTypeManifest: Option[Manifest[_]] = None
  type PathLeafAlias = Seq[_root_.java.nio.ByteBuffer]
  /**
   * The ByteBuffer sequence is handed over without rebuilding its elements.
   */
  def withoutPassthroughFields_PathLeaf(obj: DelegateContents.PathLeaf): DelegateContents.PathLeaf = {
    new DelegateContents.PathLeaf(obj.pathLeaf)
  }
  /**
   * The sequence variants default to Nil, an empty list.
   */
  val PathLeafDefaultValue: PathLeafAlias = Nil
  val PathLeafKeyTypeManifest: Option[Manifest[_]] = None
  /**
   * The value manifest names the element type, ByteBuffer; the key manifest stays None because
   * this is a list, not a map.
   */
  val PathLeafValueTypeManifest: Option[Manifest[_root_.java.nio.ByteBuffer]] = Some(manifest[_root_.java.nio.ByteBuffer])
  type AltAlias = Seq[Int]
  def withoutPassthroughFields_Alt(obj: DelegateContents.Alt): DelegateContents.Alt = {
    new DelegateContents.Alt(obj.alt)
  }
  val AltDefaultValue: AltAlias = Nil
  val AltKeyTypeManifest: Option[Manifest[_]] = None
  val AltValueTypeManifest: Option[Manifest[Int]] = Some(manifest[Int])
  type WeightedAlias = Seq[WeightedNodeId]
  def withoutPassthroughFields_Weighted(obj: DelegateContents.Weighted): DelegateContents.Weighted = {
    // Unlike Alt and PathLeaf, each element is rebuilt through
    // WeightedNodeId.withoutPassthroughFields. A two-entry list yields two cleaned entries, and an
    // empty list stays empty.
    new DelegateContents.Weighted(obj.weighted.map { _elem =>
      WeightedNodeId.withoutPassthroughFields(_elem)
    })
  }
  val WeightedDefaultValue: WeightedAlias = Nil
  val WeightedKeyTypeManifest: Option[Manifest[_]] = None
  val WeightedValueTypeManifest: Option[Manifest[WeightedNodeId]] = Some(manifest[WeightedNodeId])
  type TransformationAlias = Transformation
  /**
   * The nested Transformation struct is cleaned the same way as the Void and BoundName payloads.
   */
  def withoutPassthroughFields_Transformation(obj: DelegateContents.Transformation): DelegateContents.Transformation = {
    new DelegateContents.Transformation(Transformation.withoutPassthroughFields(obj.transformation))
  }
  val TransformationKeyTypeManifest: Option[Manifest[_]] = None
  val TransformationValueTypeManifest: Option[Manifest[_]] = None
}
