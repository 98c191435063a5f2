/*
 * Per-branch helpers for the AddrVal union: each withoutPassthroughFields_ method unwraps the
 * branch's payload, runs it through that payload type's own withoutPassthroughFields, and wraps
 * the result back in the same branch case.
 */
package io.buoyant.namerd.iface.thriftscala

object AddrValAliases {
  type BoundAlias = BoundAddr

  def withoutPassthroughFields_Bound(obj: io.buoyant.namerd.iface.thriftscala.AddrVal.Bound): io.buoyant.namerd.iface.thriftscala.AddrVal.Bound =
    {
      val field = obj.bound
      io.buoyant.namerd.iface.thriftscala.AddrVal.Bound(
        bound = BoundAddr.withoutPassthroughFields(field)
      )
    }

  /**
   * Key and value manifests stay None for both branches, because neither payload type (BoundAddr
   * or Void) is a collection.
   */
  val BoundKeyTypeManifest: Option[Manifest[_]] = None

  val BoundValueTypeManifest: Option[Manifest[_]] = None

  type NegAlias = Void

  def withoutPassthroughFields_Neg(obj: io.buoyant.namerd.iface.thriftscala.AddrVal.Neg): io.buoyant.namerd.iface.thriftscala.AddrVal.Neg =
    {
      val field = obj.neg
      io.buoyant.namerd.iface.thriftscala.AddrVal.Neg(
        neg = Void.withoutPassthroughFields(field)
      )
    }

  val NegKeyTypeManifest: Option[Manifest[_]] = None

  val NegValueTypeManifest: Option[Manifest[_]] = None

}
