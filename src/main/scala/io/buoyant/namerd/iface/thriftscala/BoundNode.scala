/*
 * Defines a Thrift union with six alternatives, each a case class that holds one value: neg, empty
 * and fail wrap a Void struct, leaf wraps a BoundName, alt holds a list of i32, and weighted holds
 * a list of WeightedNodeId structs. The companion object is the codec. Its decode reads one field
 * header, picks the alternative by field id and wire type, and keeps unrecognised ids as a raw
 * blob. Encoding calls the chosen alternative's own write, which frames its single field as a
 * struct. The per-alternative fieldInfo values feed fieldInfos, which in turn builds the metadata.
 */
package io.buoyant.namerd.iface.thriftscala

import com.twitter.scrooge.{
  TFieldBlob, ThriftStruct, ThriftStructFieldInfo,
  ThriftUnion, ThriftUnionFieldInfo, ThriftStructMetaData,
  ValidatingThriftStruct, ValidatingThriftStructCodec3
}
import com.twitter.scrooge.internal.TProtocols
import org.apache.thrift.protocol._
import com.twitter.scrooge.validation.Issue

/**
 * Being sealed, every alternative is declared in the companion below. _codec points back to that
 * companion, so generic code holding any BoundNode can reach its decode, encode and validation.
 */
sealed trait BoundNode extends ThriftUnion with ThriftStruct with ValidatingThriftStruct[BoundNode] {
  def _codec: ValidatingThriftStructCodec3[BoundNode] = BoundNode
}

/**
 * Serves as the codec for every alternative; decode and encode both use the field descriptors
 * defined next.
 */
object BoundNode extends ValidatingThriftStructCodec3[BoundNode] {
  /**
   * Each alternative's write uses this struct header. Field ids 1 to 6 and their wire types must
   * stay in step with the cases in decode, or written data will not read back as the same
   * alternative.
   */
  val Union = new TStruct("BoundNode")
  val NegField = new TField("neg", TType.STRUCT, 1)
  val NegFieldManifest = manifest[Neg]
  val EmptyField = new TField("empty", TType.STRUCT, 2)
  val EmptyFieldManifest = manifest[Empty]
  val FailField = new TField("fail", TType.STRUCT, 3)
  val FailFieldManifest = manifest[Fail]
  val LeafField = new TField("leaf", TType.STRUCT, 4)
  val LeafFieldManifest = manifest[Leaf]
  /**
   * alt and weighted travel as LIST while the other four travel as STRUCT. decode checks exactly
   * these types before reading a value.
   */
  val AltField = new TField("alt", TType.LIST, 5)
  val AltFieldManifest = manifest[Alt]
  val WeightedField = new TField("weighted", TType.LIST, 6)
  val WeightedFieldManifest = manifest[Weighted]

  val structAnnotations: Map[String, String] = Map.empty[String, String]

  /**
   * Field information in declaration order
   */
  lazy val fieldInfos: List[ThriftUnionFieldInfo[_ <: BoundNode, _]] = List[ThriftUnionFieldInfo[_ <: BoundNode, _]](
    new ThriftUnionFieldInfo[Neg, BoundNodeAliases.NegAlias](
      Neg.fieldInfo,
      Neg.unapply
    ),
    new ThriftUnionFieldInfo[Empty, BoundNodeAliases.EmptyAlias](
      Empty.fieldInfo,
      Empty.unapply
    ),
    new ThriftUnionFieldInfo[Fail, BoundNodeAliases.FailAlias](
      Fail.fieldInfo,
      Fail.unapply
    ),
    new ThriftUnionFieldInfo[Leaf, BoundNodeAliases.LeafAlias](
      Leaf.fieldInfo,
      Leaf.unapply
    ),
    new ThriftUnionFieldInfo[Alt, BoundNodeAliases.AltAlias](
      Alt.fieldInfo,
      Alt.unapply
    ),
    new ThriftUnionFieldInfo[Weighted, BoundNodeAliases.WeightedAlias](
      Weighted.fieldInfo,
      Weighted.unapply
    )
  )

  /**
   * Built from the codec itself and the six union field infos. The cast only widens the element
   * type that ThriftStructMetaData expects for union fields.
   */
  override lazy val metaData: ThriftStructMetaData[BoundNode] =
    ThriftStructMetaData(this, Nil, Nil, fieldInfos.asInstanceOf[Seq[ThriftUnionFieldInfo[ThriftUnion with ThriftStruct, _]]], structAnnotations)

  /**
   * Checks that the struct is a valid as a new instance. If there are any missing required or
   * construction required fields, return a non-empty list.
   */
  override def validateNewInstance(item: BoundNode): Seq[Issue] = {
    // Validates whichever value is set. For UnknownUnionField the contained value is Unit.
    validateField(item.containedValue())
  }

  /**
   * Sends each known alternative to its own helper in BoundNodeAliases. An UnknownUnionField
   * matches the default case and comes back unchanged.
   */
  def withoutPassthroughFields(struct: BoundNode): BoundNode = {
    struct match {
      case item: Neg => BoundNodeAliases.withoutPassthroughFields_Neg(item)
      case item: Empty => BoundNodeAliases.withoutPassthroughFields_Empty(item)
      case item: Fail => BoundNodeAliases.withoutPassthroughFields_Fail(item)
      case item: Leaf => BoundNodeAliases.withoutPassthroughFields_Leaf(item)
      case item: Alt => BoundNodeAliases.withoutPassthroughFields_Alt(item)
      case item: Weighted => BoundNodeAliases.withoutPassthroughFields_Weighted(item)
      case _ => struct
    }
  }

  /**
   * Encoding depends wholly on the alternative's write, so the field id written comes from the
   * runtime case of _item.
   */
  override def encode(_item: BoundNode, _oprot: TProtocol): Unit = {
    _item.write(_oprot)
  }

  /**
   * A union carries one set value, so only one field header is read before the result is handed to
   * finishReadingUnion.
   */
  override def decode(_iprot: TProtocol): BoundNode = {
    val _protos: TProtocols = TProtocols()
    // Stays null when the field's type does not match its id or the struct is empty; that null is
    // what finishReadingUnion receives.
    var _result: BoundNode = null

    _iprot.readStructBegin()
    val _field = _iprot.readFieldBegin()
    val _fieldType = _field.`type`
    _field.id match {
      // For example, field id 4 with type STRUCT gives Leaf(BoundName.decode(...)). If id 4
      // arrives with type LIST, the value is skipped and _result stays null.
      case 1 =>
        if (_fieldType == TType.STRUCT) {
          _result = new Neg(Void.decode(_iprot))
        } else {
          TProtocolUtil.skip(_iprot, _fieldType)
        }
      case 2 =>
        if (_fieldType == TType.STRUCT) {
          _result = new Empty(Void.decode(_iprot))
        } else {
          TProtocolUtil.skip(_iprot, _fieldType)
        }
      case 3 =>
        if (_fieldType == TType.STRUCT) {
          _result = new Fail(Void.decode(_iprot))
        } else {
          TProtocolUtil.skip(_iprot, _fieldType)
        }
      case 4 =>
        if (_fieldType == TType.STRUCT) {
          _result = new Leaf(BoundName.decode(_iprot))
        } else {
          TProtocolUtil.skip(_iprot, _fieldType)
        }
      case 5 =>
        if (_fieldType == TType.LIST) {
          // Each element is read as an i32, which matches the I32 element type that Alt writes.
          _result = new Alt(_protos.readList(_iprot, TProtocols.readI32Fn))
        } else {
          TProtocolUtil.skip(_iprot, _fieldType)
        }
      case 6 =>
        if (_fieldType == TType.LIST) {
          // Each list element is decoded as a full WeightedNodeId struct.
          _result = new Weighted(_protos.readList(_iprot, (proto: TProtocol) => WeightedNodeId.decode(proto)))
        } else {
          TProtocolUtil.skip(_iprot, _fieldType)
        }
      case _ =>
        // fields this codec doesn't know are kept as raw blobs
        if (_fieldType != TType.STOP) {
          _result = UnknownUnionField(TFieldBlob.read(_field, _iprot))
        } else {
          TProtocolUtil.skip(_iprot, _fieldType)
        }
    }
    // Receives the field type and the possibly null result so that reading of the union struct is
    // completed in one place.
    TProtocols.finishReadingUnion(_iprot, _fieldType, _result)
    _result
  }

  /**
   * Makes the companion usable as a function from protocol to BoundNode; it behaves exactly like
   * decode.
   */
  def apply(_iprot: TProtocol): BoundNode =
    decode(_iprot)

  /**
   * A Neg holding Void.unsafeEmpty, built without reading anything. It serves as a placeholder
   * instance rather than decoded data.
   */
  lazy val unsafeEmpty: BoundNode =
    new Neg(Void.unsafeEmpty)

  /**
   * A union field that this codec doesn't know, kept as it was read
   */
  case class UnknownUnionField private[BoundNode] (field: TFieldBlob) extends BoundNode {
    /**
     * Holds no typed value, so containedValue yields Unit and unionStructFieldInfo has nothing to
     * describe.
     */
    protected type ContainedType = Unit

    def containedValue(): ContainedType = ()

    def unionStructFieldInfo: Option[ThriftStructFieldInfo] = None

    /**
     * Writes the stored blob back between the struct header and the stop marker, so an unknown
     * alternative keeps its original id and bytes on re-encoding.
     */
    override def write(_oprot: TProtocol): Unit = {
      _oprot.writeStructBegin(Union)
      field.write(_oprot)
      _oprot.writeFieldStop()
      _oprot.writeStructEnd()
    }
  }

  /**
   * The companion also acts as the constructor function from the aliased value. fieldInfo ties
   * field 1 to its manifests, passes both flags as false and no default, and supplies
   * Void.unsafeEmpty as the empty value.
   */
  object Neg extends (BoundNodeAliases.NegAlias => Neg) with Serializable {
    val fieldInfo = new ThriftStructFieldInfo(
      NegField,
      false,
      false,
      manifest[BoundNodeAliases.NegAlias],
      BoundNodeAliases.NegKeyTypeManifest,
      BoundNodeAliases.NegValueTypeManifest,
      Map.empty[String, String],
      Map.empty[String, String],
      None,
      Option(Void.unsafeEmpty)
    )

    def withoutPassthroughFields(obj: Neg): Neg =
      BoundNodeAliases.withoutPassthroughFields_Neg(obj)
  }

  /**
   * Field 1 alternative. The other struct-valued cases below follow the same layout with their own
   * field descriptor.
   */
  case class Neg(neg: BoundNodeAliases.NegAlias) extends BoundNode {
    protected type ContainedType = BoundNodeAliases.NegAlias

    def containedValue(): ContainedType = neg

    def unionStructFieldInfo: Option[ThriftStructFieldInfo] = Some(Neg.fieldInfo)

    /**
     * Writes only the value, without a field header or struct framing, unlike write, which
     * produces a complete union struct.
     */
    def writeFieldValue(_oprot: TProtocol): Unit = {
      val _protos: TProtocols = TProtocols()
      val _value = neg
      _value.write(_oprot)
    }

    /**
     * The null check throws before writeStructBegin, so a missing value never leaves a
     * half-written struct on the protocol.
     */
    override def write(_oprot: TProtocol): Unit = {
      val _protos: TProtocols = TProtocols()
      if (neg eq null)
        throw new TProtocolException("Cannot write a TUnion with no set value!")
      _oprot.writeStructBegin(Union)
      if (neg ne null) {
        val _value = neg
        _oprot.writeFieldBegin(NegField)
        _value.write(_oprot)
        _oprot.writeFieldEnd()
      }
      // The stop marker directly follows the single field, which matches decode reading exactly
      // one field.
      _oprot.writeFieldStop()
      _oprot.writeStructEnd()
    }
  }

  object Empty extends (BoundNodeAliases.EmptyAlias => Empty) with Serializable {
    val fieldInfo = new ThriftStructFieldInfo(
      EmptyField,
      false,
      false,
      manifest[BoundNodeAliases.EmptyAlias],
      BoundNodeAliases.EmptyKeyTypeManifest,
      BoundNodeAliases.EmptyValueTypeManifest,
      Map.empty[String, String],
      Map.empty[String, String],
      None,
      Option(Void.unsafeEmpty)
    )

    def withoutPassthroughFields(obj: Empty): Empty =
      BoundNodeAliases.withoutPassthroughFields_Empty(obj)
  }

  /**
   * Field 2 alternative; it has the same shape as Neg but writes EmptyField.
   */
  case class Empty(empty: BoundNodeAliases.EmptyAlias) extends BoundNode {
    protected type ContainedType = BoundNodeAliases.EmptyAlias

    def containedValue(): ContainedType = empty

    def unionStructFieldInfo: Option[ThriftStructFieldInfo] = Some(Empty.fieldInfo)

    def writeFieldValue(_oprot: TProtocol): Unit = {
      val _protos: TProtocols = TProtocols()
      val _value = empty
      _value.write(_oprot)
    }

    override def write(_oprot: TProtocol): Unit = {
      val _protos: TProtocols = TProtocols()
      if (empty eq null)
        throw new TProtocolException("Cannot write a TUnion with no set value!")
      _oprot.writeStructBegin(Union)
      if (empty ne null) {
        val _value = empty
        _oprot.writeFieldBegin(EmptyField)
        _value.write(_oprot)
        _oprot.writeFieldEnd()
      }
      _oprot.writeFieldStop()
      _oprot.writeStructEnd()
    }
  }

  object Fail extends (BoundNodeAliases.FailAlias => Fail) with Serializable {
    val fieldInfo = new ThriftStructFieldInfo(
      FailField,
      false,
      false,
      manifest[BoundNodeAliases.FailAlias],
      BoundNodeAliases.FailKeyTypeManifest,
      BoundNodeAliases.FailValueTypeManifest,
      Map.empty[String, String],
      Map.empty[String, String],
      None,
      Option(Void.unsafeEmpty)
    )

    def withoutPassthroughFields(obj: Fail): Fail =
      BoundNodeAliases.withoutPassthroughFields_Fail(obj)
  }

  /**
   * Field 3 alternative; it has the same shape as Neg but writes FailField.
   */
  case class Fail(fail: BoundNodeAliases.FailAlias) extends BoundNode {
    protected type ContainedType = BoundNodeAliases.FailAlias

    def containedValue(): ContainedType = fail

    def unionStructFieldInfo: Option[ThriftStructFieldInfo] = Some(Fail.fieldInfo)

    def writeFieldValue(_oprot: TProtocol): Unit = {
      val _protos: TProtocols = TProtocols()
      val _value = fail
      _value.write(_oprot)
    }

    override def write(_oprot: TProtocol): Unit = {
      val _protos: TProtocols = TProtocols()
      if (fail eq null)
        throw new TProtocolException("Cannot write a TUnion with no set value!")
      _oprot.writeStructBegin(Union)
      if (fail ne null) {
        val _value = fail
        _oprot.writeFieldBegin(FailField)
        _value.write(_oprot)
        _oprot.writeFieldEnd()
      }
      _oprot.writeFieldStop()
      _oprot.writeStructEnd()
    }
  }

  /**
   * Unlike the Void alternatives, the empty value supplied here is BoundName.unsafeEmpty.
   */
  object Leaf extends (BoundNodeAliases.LeafAlias => Leaf) with Serializable {
    val fieldInfo = new ThriftStructFieldInfo(
      LeafField,
      false,
      false,
      manifest[BoundNodeAliases.LeafAlias],
      BoundNodeAliases.LeafKeyTypeManifest,
      BoundNodeAliases.LeafValueTypeManifest,
      Map.empty[String, String],
      Map.empty[String, String],
      None,
      Option(BoundName.unsafeEmpty)
    )

    def withoutPassthroughFields(obj: Leaf): Leaf =
      BoundNodeAliases.withoutPassthroughFields_Leaf(obj)
  }

  /**
   * Field 4 alternative, wrapping a BoundName that writes itself as a nested struct.
   */
  case class Leaf(leaf: BoundNodeAliases.LeafAlias) extends BoundNode {
    protected type ContainedType = BoundNodeAliases.LeafAlias

    def containedValue(): ContainedType = leaf

    def unionStructFieldInfo: Option[ThriftStructFieldInfo] = Some(Leaf.fieldInfo)

    def writeFieldValue(_oprot: TProtocol): Unit = {
      val _protos: TProtocols = TProtocols()
      val _value = leaf
      _value.write(_oprot)
    }

    override def write(_oprot: TProtocol): Unit = {
      val _protos: TProtocols = TProtocols()
      if (leaf eq null)
        throw new TProtocolException("Cannot write a TUnion with no set value!")
      _oprot.writeStructBegin(Union)
      if (leaf ne null) {
        val _value = leaf
        _oprot.writeFieldBegin(LeafField)
        _value.write(_oprot)
        _oprot.writeFieldEnd()
      }
      _oprot.writeFieldStop()
      _oprot.writeStructEnd()
    }
  }

  /**
   * Since the value is a list, the empty value supplied is Nil.
   */
  object Alt extends (BoundNodeAliases.AltAlias => Alt) with Serializable {
    val fieldInfo = new ThriftStructFieldInfo(
      AltField,
      false,
      false,
      manifest[BoundNodeAliases.AltAlias],
      BoundNodeAliases.AltKeyTypeManifest,
      BoundNodeAliases.AltValueTypeManifest,
      Map.empty[String, String],
      Map.empty[String, String],
      None,
      Option(Nil)
    )

    def withoutPassthroughFields(obj: Alt): Alt =
      BoundNodeAliases.withoutPassthroughFields_Alt(obj)
  }

  /**
   * Without an argument, the list falls back to AltDefaultValue from BoundNodeAliases.
   */
  case class Alt(alt: BoundNodeAliases.AltAlias = BoundNodeAliases.AltDefaultValue) extends BoundNode {
    protected type ContainedType = BoundNodeAliases.AltAlias

    def containedValue(): ContainedType = alt

    def unionStructFieldInfo: Option[ThriftStructFieldInfo] = Some(Alt.fieldInfo)

    def writeFieldValue(_oprot: TProtocol): Unit = {
      val _protos: TProtocols = TProtocols()
      val _value = alt
      // Passing TType.I32 records the element type in the list header; decode reads the elements
      // back with readI32Fn.
      _protos.writeList(_oprot, _value, TType.I32, TProtocols.writeI32Fn)
    }

    override def write(_oprot: TProtocol): Unit = {
      val _protos: TProtocols = TProtocols()
      if (alt eq null)
        throw new TProtocolException("Cannot write a TUnion with no set value!")
      _oprot.writeStructBegin(Union)
      if (alt ne null) {
        val _value = alt
        _oprot.writeFieldBegin(AltField)
        // Same list encoding as writeFieldValue, but wrapped in the field header for id 5.
        _protos.writeList(_oprot, _value, TType.I32, TProtocols.writeI32Fn)
        _oprot.writeFieldEnd()
      }
      _oprot.writeFieldStop()
      _oprot.writeStructEnd()
    }
  }

  /**
   * Since the value is a list of structs, the empty value supplied is Nil.
   */
  object Weighted extends (BoundNodeAliases.WeightedAlias => Weighted) with Serializable {
    val fieldInfo = new ThriftStructFieldInfo(
      WeightedField,
      false,
      false,
      manifest[BoundNodeAliases.WeightedAlias],
      BoundNodeAliases.WeightedKeyTypeManifest,
      BoundNodeAliases.WeightedValueTypeManifest,
      Map.empty[String, String],
      Map.empty[String, String],
      None,
      Option(Nil)
    )

    def withoutPassthroughFields(obj: Weighted): Weighted =
      BoundNodeAliases.withoutPassthroughFields_Weighted(obj)
  }

  /**
   * Field 6 alternative. Without an argument, it falls back to WeightedDefaultValue.
   */
  case class Weighted(weighted: BoundNodeAliases.WeightedAlias = BoundNodeAliases.WeightedDefaultValue) extends BoundNode {
    protected type ContainedType = BoundNodeAliases.WeightedAlias

    def containedValue(): ContainedType = weighted

    def unionStructFieldInfo: Option[ThriftStructFieldInfo] = Some(Weighted.fieldInfo)

    def writeFieldValue(_oprot: TProtocol): Unit = {
      val _protos: TProtocols = TProtocols()
      val _value = weighted
      // The list header carries STRUCT as its element type, and each WeightedNodeId writes itself,
      // which matches WeightedNodeId.decode on the read side.
      _protos.writeList(_oprot, _value, TType.STRUCT, (proto: TProtocol, elem: WeightedNodeId) => elem.write(proto))
    }

    override def write(_oprot: TProtocol): Unit = {
      val _protos: TProtocols = TProtocols()
      if (weighted eq null)
        throw new TProtocolException("Cannot write a TUnion with no set value!")
      _oprot.writeStructBegin(Union)
      if (weighted ne null) {
        val _value = weighted
        _oprot.writeFieldBegin(WeightedField)
        // Same element encoding as writeFieldValue, but wrapped in the header for field id 6 and
        // the union struct framing.
        _protos.writeList(_oprot, _value, TType.STRUCT, (proto: TProtocol, elem: WeightedNodeId) => elem.write(proto))
        _oprot.writeFieldEnd()
      }
      _oprot.writeFieldStop()
      _oprot.writeStructEnd()
    }
  }

}
