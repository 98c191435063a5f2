/*
 * Models a Thrift union whose value is one of two struct cases, bound (field 1) or neg (field 2),
 * plus a case that holds an unrecognized field as a raw blob. Each case writes itself as a struct
 * named AddrVal with a single field, followed by a field stop. The companion object is the codec:
 * encode calls the item's own write, and decode passes the protocol to AddrValDecoder together
 * with UnknownUnionField.apply. The fieldInfos list pairs each known field's metadata with its
 * case extractor.
 */
package io.buoyant.namerd.iface.thriftscala

import com.twitter.scrooge.{
  TFieldBlob, ThriftStruct, ThriftStructCodec3, ThriftUnion,
  ThriftUnionFieldInfo, ThriftStructFieldInfo
}
import org.apache.thrift.protocol._
import scala.collection.immutable.{Map => ImmutableMap}


sealed trait AddrVal extends ThriftUnion with ThriftStruct with com.twitter.scrooge.HasThriftStructCodec3[AddrVal] {
  def _codec: com.twitter.scrooge.ThriftStructCodec3[AddrVal] = AddrVal
}

object AddrVal extends ThriftStructCodec3[AddrVal] {
  val Union = new TStruct("AddrVal")
  val BoundField = new TField("bound", TType.STRUCT, 1)
  val BoundFieldManifest = implicitly[Manifest[Bound]]
  val NegField = new TField("neg", TType.STRUCT, 2)
  val NegFieldManifest = implicitly[Manifest[Neg]]

  case class Bound(bound: AddrValAliases.BoundAlias) extends AddrVal {
    override def containedValue(): ContainedType = bound
    protected type ContainedType = AddrValAliases.BoundAlias
    def unionStructFieldInfo: Option[ThriftStructFieldInfo] = Some(Bound.fieldInfo)
    override def write(_oprot: TProtocol) {
      // A null payload throws TProtocolException before writeStructBegin, so nothing is written to
      // the protocol for an empty union.
      if (bound == null) throw new TProtocolException("Cannot write a TUnion with no set value!")
      _oprot.writeStructBegin(Union)
      if (bound ne null) {
        val bound_item = bound
        _oprot.writeFieldBegin(BoundField)
        bound_item.write(_oprot)
        _oprot.writeFieldEnd()
      }
      _oprot.writeFieldStop()
      _oprot.writeStructEnd()
    }
  }

  object Bound extends (AddrValAliases.BoundAlias => AddrVal.Bound) with Serializable {
    def withoutPassthroughFields(obj: AddrVal.Bound): AddrVal.Bound =
      AddrValAliases.withoutPassthroughFields_Bound(obj)

    /**
     * Describes field 1 using the alias type's manifest and the key and value manifests from
     * AddrValAliases, with empty annotation maps.
     */
    val fieldInfo = new ThriftStructFieldInfo(
      BoundField,
      false,
      false,
      manifest[AddrValAliases.BoundAlias],
      AddrValAliases.BoundKeyTypeManifest,
      AddrValAliases.BoundValueTypeManifest,
      ImmutableMap.empty[String, String],
      ImmutableMap.empty[String, String]
    )
  }

  case class Neg(neg: AddrValAliases.NegAlias) extends AddrVal {
    override def containedValue(): ContainedType = neg
    protected type ContainedType = AddrValAliases.NegAlias
    def unionStructFieldInfo: Option[ThriftStructFieldInfo] = Some(Neg.fieldInfo)
    override def write(_oprot: TProtocol) {
      // Same rule as Bound: a null neg fails before any output, so the union never goes out with
      // no field set.
      if (neg == null) throw new TProtocolException("Cannot write a TUnion with no set value!")
      _oprot.writeStructBegin(Union)
      if (neg ne null) {
        val neg_item = neg
        _oprot.writeFieldBegin(NegField)
        neg_item.write(_oprot)
        _oprot.writeFieldEnd()
      }
      _oprot.writeFieldStop()
      _oprot.writeStructEnd()
    }
  }

  object Neg extends (AddrValAliases.NegAlias => AddrVal.Neg) with Serializable {
    def withoutPassthroughFields(obj: AddrVal.Neg): AddrVal.Neg =
      AddrValAliases.withoutPassthroughFields_Neg(obj)

    /**
     * Mirrors Bound.fieldInfo, but uses NegField and the Neg manifests.
     */
    val fieldInfo = new ThriftStructFieldInfo(
      NegField,
      false,
      false,
      manifest[AddrValAliases.NegAlias],
      AddrValAliases.NegKeyTypeManifest,
      AddrValAliases.NegValueTypeManifest,
      ImmutableMap.empty[String, String],
      ImmutableMap.empty[String, String]
    )
  }

  // A field this union does not know, kept as a raw blob so it can be written back out.
  case class UnknownUnionField private[AddrVal] (private val field: TFieldBlob) extends AddrVal {
    protected type ContainedType = Unit
    def containedValue(): ContainedType = ()
    def unionStructFieldInfo: Option[ThriftStructFieldInfo] = None
    /**
     * The stored field is written back between the struct begin and the field stop, so a field
     * this code cannot read still survives a read and write round trip.
     */
    override def write(_oprot: TProtocol) {
      _oprot.writeStructBegin(Union)
      field.write(_oprot)
      _oprot.writeFieldStop()
      _oprot.writeStructEnd()
    }
  }

  lazy val structAnnotations: ImmutableMap[String, String] =
    ImmutableMap.empty[String, String]

  /**
   * Only the two known cases appear here; UnknownUnionField has no entry, which matches its None
   * unionStructFieldInfo.
   */
  lazy val fieldInfos: scala.List[ThriftUnionFieldInfo[_ <: AddrVal, _]] = scala.List[ThriftUnionFieldInfo[_ <: AddrVal, _]](
    new ThriftUnionFieldInfo(Bound.fieldInfo, Bound.unapply),
    new ThriftUnionFieldInfo(Neg.fieldInfo, Neg.unapply)
  )

  override def encode(_item: AddrVal, _oprot: TProtocol): Unit = {
    _item.write(_oprot)
  }

  override def decode(_iprot: TProtocol): AddrVal =
    // UnknownUnionField.apply is private to AddrVal, so the decoder is handed the constructor for
    // cases it cannot match.
    AddrValDecoder(_iprot, UnknownUnionField.apply)

  def apply(_iprot: TProtocol): AddrVal =
    decode(_iprot)

  /**
   * The placeholder value is a Bound wrapping BoundAddr.unsafeEmpty.
   */
  lazy val unsafeEmpty: AddrVal = Bound(BoundAddr.unsafeEmpty)

  /**
   * Each known case is handed to its AddrValAliases helper. An unknown case is returned unchanged,
   * so its blob is kept.
   */
  def withoutPassthroughFields(struct: AddrVal): AddrVal =
    struct match {
      case bound: Bound =>
        AddrValAliases.withoutPassthroughFields_Bound(bound)
      case neg: Neg =>
        AddrValAliases.withoutPassthroughFields_Neg(neg)
      case unknown: UnknownUnionField => unknown
    }
}
