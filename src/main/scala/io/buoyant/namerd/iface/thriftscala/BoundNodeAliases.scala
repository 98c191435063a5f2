/*
 * Per-branch helpers for the BoundNode union, where each withoutPassthroughFields_ method rebuilds
 * the same branch case from a processed payload. Struct payloads (Void, BoundName) go through
 * their own type's withoutPassthroughFields. Sequence payloads get a Nil default and a value
 * manifest for their element type. Key manifests are None for every branch, since no branch holds
 * a map.
 */
package io.buoyant.namerd.iface.thriftscala

object BoundNodeAliases {
  type NegAlias = Void

  def withoutPassthroughFields_Neg(obj: BoundNode.Neg): BoundNode.Neg =
    {
      val field = obj.neg
      BoundNode.Neg(
        neg = Void.withoutPassthroughFields(field)
      )
    }

  val NegKeyTypeManifest: Option[Manifest[_]] = None

  val NegValueTypeManifest: Option[Manifest[_]] = None

  type EmptyAlias = Void

  def withoutPassthroughFields_Empty(obj: BoundNode.Empty): BoundNode.Empty =
    {
      val field = obj.empty
      BoundNode.Empty(
        empty = Void.withoutPassthroughFields(field)
      )
    }

  val EmptyKeyTypeManifest: Option[Manifest[_]] = None

  val EmptyValueTypeManifest: Option[Manifest[_]] = None

  type FailAlias = Void

  def withoutPassthroughFields_Fail(obj: BoundNode.Fail): BoundNode.Fail =
    {
      val field = obj.fail
      BoundNode.Fail(
        fail = Void.withoutPassthroughFields(field)
      )
    }

  val FailKeyTypeManifest: Option[Manifest[_]] = None

  val FailValueTypeManifest: Option[Manifest[_]] = None

  type LeafAlias = BoundName

  def withoutPassthroughFields_Leaf(obj: BoundNode.Leaf): BoundNode.Leaf =
    {
      val field = obj.leaf
      BoundNode.Leaf(
        leaf = BoundName.withoutPassthroughFields(field)
      )
    }

  val LeafKeyTypeManifest: Option[Manifest[_]] = None

  val LeafValueTypeManifest: Option[Manifest[_]] = None

  type AltAlias = Seq[Int]

  /**
   * Alt holds plain Ints, which have no withoutPassthroughFields, so the same sequence is placed
   * in a new Alt unchanged.
   */
  def withoutPassthroughFields_Alt(obj: BoundNode.Alt): BoundNode.Alt =
    {
      BoundNode.Alt(
        alt = obj.alt
      )
    }

  val AltDefaultValue: AltAlias = Nil

  val AltKeyTypeManifest: Option[Manifest[_]] = None

  val AltValueTypeManifest: Option[Manifest[Int]] = Some(manifest[Int])

  type WeightedAlias = Seq[WeightedNodeId]

  /**
   * Each WeightedNodeId element is processed on its own through map, so an empty sequence gives
   * back a Weighted with an empty sequence.
   */
  def withoutPassthroughFields_Weighted(obj: BoundNode.Weighted): BoundNode.Weighted =
    {
      val field = obj.weighted
      BoundNode.Weighted(
        weighted = field.map(field => WeightedNodeId.withoutPassthroughFields(field))
      )
    }

  val WeightedDefaultValue: WeightedAlias = Nil

  val WeightedKeyTypeManifest: Option[Manifest[_]] = None

  val WeightedValueTypeManifest: Option[Manifest[WeightedNodeId]] = Some(manifest[WeightedNodeId])

}
