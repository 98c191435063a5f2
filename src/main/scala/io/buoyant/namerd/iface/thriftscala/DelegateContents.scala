/*
 * Represents one node of a delegation tree as a Thrift union of ten variants, ids 1 to 10, each
 * wrapping exactly one value, and converts it to and from a TProtocol. The companion object holds
 * the TField descriptors, decodes by reading a single field and dispatching on its id and wire
 * type, and keeps per-variant field metadata used by metaData and the fieldInfos list. Each case
 * class writes itself as a struct holding its one field followed by a stop marker, and decode
 * reads that same layout back. A field whose id is outside 1 to 10 is kept as raw bytes in
 * UnknownUnionField, so writing the value again reproduces it unchanged.
 */
package io.buoyant.namerd.iface.thriftscala

import com.twitter.scrooge.{
  TFieldBlob, ThriftStruct, ThriftStructFieldInfo, ThriftStructMetaData, ThriftUnion, ThriftUnionFieldInfo, ValidatingThriftStruct, ValidatingThriftStructCodec3}
import com.twitter.scrooge.internal.TProtocols
import com.twitter.scrooge.validation.Issue
import java.nio.ByteBuffer
import org.apache.thrift.protocol.{TField, TProtocol, TProtocolException, TProtocolUtil, TStruct, TType}

/**
 * A tree representing a destination
 */
sealed trait DelegateContents extends ThriftUnion with ThriftStruct with ValidatingThriftStruct[DelegateContents] {
  /**
   * Points every variant at the companion object, so encode, decode and validation are reached the
   * same way whichever case class is held.
   */
  def _codec: ValidatingThriftStructCodec3[DelegateContents] = DelegateContents
}

/**
 * Codec for the union, shared by all variants: descriptors first, then validate, encode and
 * decode, then the case classes and their metadata objects.
 */
object DelegateContents extends ValidatingThriftStructCodec3[DelegateContents] {
  import DelegateContentsAliases._
  /**
   * Struct descriptor that every variant's write opens with; all ten variants and
   * UnknownUnionField share this one name.
   */
  val Union = new TStruct("DelegateContents")
  /**
   * Each TField pairs a name, a wire type and an id. Decode matches on the same ids and on the
   * TType codes declared here, so changing an id or a type on one side only would stop values from
   * round-tripping.
   */
  val ErrorField = new TField("error", TType.STRING, 1)
  /**
   * Runtime type tokens for the variant classes, one kept beside each TField.
   */
  val ErrorFieldManifest = manifest[Error]
  val EmptyField = new TField("empty", TType.STRUCT, 2)
  val EmptyFieldManifest = manifest[Empty]
  val FailField = new TField("fail", TType.STRUCT, 3)
  val FailFieldManifest = manifest[Fail]
  val NegField = new TField("neg", TType.STRUCT, 4)
  val NegFieldManifest = manifest[Neg]
  val DelegateField = new TField("delegate", TType.I32, 5)
  val DelegateFieldManifest = manifest[Delegate]
  val BoundLeafField = new TField("boundLeaf", TType.STRUCT, 6)
  val BoundLeafFieldManifest = manifest[BoundLeaf]
  val PathLeafField = new TField("pathLeaf", TType.LIST, 7)
  val PathLeafFieldManifest = manifest[PathLeaf]
  val AltField = new TField("alt", TType.LIST, 8)
  val AltFieldManifest = manifest[Alt]
  val WeightedField = new TField("weighted", TType.LIST, 9)
  val WeightedFieldManifest = manifest[Weighted]
  val TransformationField = new TField("transformation", TType.STRUCT, 10)
  val TransformationFieldManifest = manifest[Transformation]

  /**
   * The union itself has no annotations; this empty map is passed into metaData.
   */
  val structAnnotations: Map[String, String] = Map.empty[String, String]

  /**
   * Checks that the struct is a valid as a new instance. If there are any missing required or
   * construction required fields, return a non-empty Seq of Issues.
   */
  override def validateNewInstance(item: DelegateContents): Seq[Issue] = {
    // Validation looks only at the single contained value; for UnknownUnionField that value is
    // Unit.
    validateField(item.containedValue())
  }

  /**
   * Encode the struct to the protocol.
   */
  override def encode(_item: DelegateContents, _oprot: TProtocol): Unit = {
    // The codec adds no framing of its own: the variant's write emits the struct begin, the field,
    // the stop and the struct end.
    _item.write(_oprot)
  }

  /**
   * Attempt to decode the struct from the protocol.
   */
  override def decode(_iprot: TProtocol): DelegateContents = {
    // TProtocols helper used for the list reads of ids 7, 8 and 9.
    val _protos = TProtocols()
    // Stays null unless a known id arrives with its expected wire type, or a non-stop field with
    // an unknown id is read.
    var _result: DelegateContents = null
    _iprot.readStructBegin()
    // Only one field is read here, because a union carries one value; whatever follows it is left
    // to finishReadingUnion.
    val _field = _iprot.readFieldBegin()
    val _fieldType = _field.`type`
    _field.id match {
      case 1 => {
        _fieldType match {
          // 11 is TType.STRING, the type ErrorField declares.
          case 11 => {
            val error = _iprot.readString()
            _result = new Error(error)
          }
          // A known id with a different wire type is skipped and leaves _result null; it is not
          // kept as an unknown field.
          case actualType => {
            TProtocolUtil.skip(_iprot, actualType)
          }
        }
      }
      case 2 => {
        _fieldType match {
          case 12 => {
            // 12 is TType.STRUCT. Ids 2, 3 and 4 all carry a Void struct and differ only in which
            // variant wraps it, so the id alone tells them apart.
            val empty = Void.decode(_iprot)
            _result = new Empty(empty)
          }
          case actualType => {
            TProtocolUtil.skip(_iprot, actualType)
          }
        }
      }
      case 3 => {
        _fieldType match {
          case 12 => {
            val fail = Void.decode(_iprot)
            _result = new Fail(fail)
          }
          case actualType => {
            TProtocolUtil.skip(_iprot, actualType)
          }
        }
      }
      case 4 => {
        _fieldType match {
          case 12 => {
            val neg = Void.decode(_iprot)
            _result = new Neg(neg)
          }
          case actualType => {
            TProtocolUtil.skip(_iprot, actualType)
          }
        }
      }
      case 5 => {
        _fieldType match {
          // 8 is TType.I32, the type DelegateField declares.
          case 8 => {
            val delegate = _iprot.readI32()
            _result = new Delegate(delegate)
          }
          case actualType => {
            TProtocolUtil.skip(_iprot, actualType)
          }
        }
      }
      case 6 => {
        _fieldType match {
          case 12 => {
            val boundLeaf = BoundName.decode(_iprot)
            _result = new BoundLeaf(boundLeaf)
          }
          case actualType => {
            TProtocolUtil.skip(_iprot, actualType)
          }
        }
      }
      case 7 => {
        _fieldType match {
          // 15 is TType.LIST; each element is read as binary into a ByteBuffer.
          case 15 => {
            val pathLeaf = _protos.readList[ByteBuffer](_iprot, TProtocols.readBinaryFn)
            _result = new PathLeaf(pathLeaf)
          }
          case actualType => {
            TProtocolUtil.skip(_iprot, actualType)
          }
        }
      }
      case 8 => {
        _fieldType match {
          case 15 => {
            // List of 32-bit integers, read one element at a time with readI32Fn.
            val alt = _protos.readList[Int](_iprot, TProtocols.readI32Fn)
            _result = new Alt(alt)
          }
          case actualType => {
            TProtocolUtil.skip(_iprot, actualType)
          }
        }
      }
      case 9 => {
        _fieldType match {
          case 15 => {
            // Each list element is a nested WeightedNodeId struct decoded by its own codec.
            val weighted = _protos.readList[WeightedNodeId](_iprot, WeightedNodeId.decode)
            _result = new Weighted(weighted)
          }
          case actualType => {
            TProtocolUtil.skip(_iprot, actualType)
          }
        }
      }
      case 10 => {
        _fieldType match {
          case 12 => {
            // Fully qualified because, inside this object, Transformation names the variant case
            // class, not the struct being read.
            val transformation = io.buoyant.namerd.iface.thriftscala.Transformation.decode(_iprot)
            _result = new Transformation(transformation)
          }
          case actualType => {
            TProtocolUtil.skip(_iprot, actualType)
          }
        }
      }
      // Any other id, or the stop marker that an empty struct begins with.
      case _ =>
        // A stop here means the union arrived with no field at all, so nothing is stored and
        // _result stays null.
        if (_fieldType == TType.STOP) {
          TProtocolUtil.skip(_iprot, _fieldType)
        } else {
          // Unknown non-stop field: its id, type and raw bytes are kept so a later write can
          // replay them. For example, a field with id 11 yields UnknownUnionField instead of
          // failing the read.
          _result = UnknownUnionField(TFieldBlob.read(_field, _iprot))
        }
    }
    // Reached on every path, including skips and the stop case. It gets the field type read above
    // and the possibly null _result.
    TProtocols.finishReadingUnion(_iprot, _fieldType, _result)
    _result
  }

  /**
   * Same as decode; lets the companion read a value as DelegateContents(iprot).
   */
  def apply(_iprot: TProtocol): DelegateContents =
    decode(_iprot)

  /**
   * Returns a copy of this struct object with all fields migrated out of "pass-through
   * storage" fields and into the known, typed fields in the object. This ensures that all data
   * from unrecognized fields that may have been received over the wire from another implementation
   * show up on the object.
   */
  def withoutPassthroughFields(struct: DelegateContents): DelegateContents =
    // Each known variant goes to its own helper. UnknownUnionField matches no named case and is
    // returned as it is, so its raw field stays in pass-through form.
    struct match {
      case x: Error => withoutPassthroughFields_Error(x)
      case x: Empty => withoutPassthroughFields_Empty(x)
      case x: Fail => withoutPassthroughFields_Fail(x)
      case x: Neg => withoutPassthroughFields_Neg(x)
      case x: Delegate => withoutPassthroughFields_Delegate(x)
      case x: BoundLeaf => withoutPassthroughFields_BoundLeaf(x)
      case x: PathLeaf => withoutPassthroughFields_PathLeaf(x)
      case x: Alt => withoutPassthroughFields_Alt(x)
      case x: Weighted => withoutPassthroughFields_Weighted(x)
      case x: Transformation => withoutPassthroughFields_Transformation(x)
      case _ => struct
    }

  /**
   * Variant for field id 1, holding a string.
   */
  case class Error(error: ErrorAlias) extends DelegateContents {
    override protected type ContainedType = ErrorAlias
    /**
     * The one value that generic code, validation and the fieldInfos extractors, works with.
     */
    def containedValue(): ContainedType = error
    def unionStructFieldInfo: _root_.scala.Option[ThriftStructFieldInfo] = _root_.scala.Some(DelegateContents.Error.fieldInfo)
    /**
     * Writes only the bare value, with no struct begin, field header or stop; write below gives
     * the full encoding.
     */
    def writeFieldValue(_oprot: TProtocol): Unit = {
      val _protos = TProtocols()
      val _value = error
      _oprot.writeString(_value)
    }
    override def write(_oprot: TProtocol): Unit = {
      val _protos = TProtocols()
      // A null string is rejected before anything reaches the protocol, so no half-written struct
      // is left in the output.
      if (error == null) {
        throw new TProtocolException("Cannot write a TUnion with no set value!")
      }
      _oprot.writeStructBegin(Union)
      if (error != null) {
        val _value = error
        _oprot.writeFieldBegin(ErrorField)
        _oprot.writeString(_value)
        _oprot.writeFieldEnd()
      }
      // The stop after the single field is what marks the end of the union for a reader.
      _oprot.writeFieldStop()
      _oprot.writeStructEnd()
    }
  }

  /**
   * Extends Function1, so Error can be passed wherever a function from the alias to the variant is
   * expected.
   */
  object Error extends _root_.scala.Function1[ErrorAlias, Error] with Serializable {
    def withoutPassthroughFields(obj: Error): Error = withoutPassthroughFields_Error(obj)

    /**
     * Metadata for field 1. Its last argument, "empty", is the same string that unsafeEmpty holds.
     */
    val fieldInfo: ThriftStructFieldInfo = new ThriftStructFieldInfo(
      ErrorField,
      false,
      false,
      manifest[String],
      ErrorKeyTypeManifest,
      ErrorValueTypeManifest,
      Map.empty[String, String],
      Map.empty[String, String],
      None,
      Option("empty")
    )
  }

  /**
   * Variant for field id 2, wrapping a Void struct.
   */
  case class Empty(empty: DelegateContentsAliases.EmptyAlias) extends DelegateContents {
    override protected type ContainedType = DelegateContentsAliases.EmptyAlias
    def containedValue(): ContainedType = empty
    def unionStructFieldInfo: _root_.scala.Option[ThriftStructFieldInfo] = _root_.scala.Some(DelegateContents.Empty.fieldInfo)
    def writeFieldValue(_oprot: TProtocol): Unit = {
      val _protos = TProtocols()
      val _value = empty
      // The nested struct writes its own begin, fields and stop inside this field.
      _value.write(_oprot)
    }
    override def write(_oprot: TProtocol): Unit = {
      val _protos = TProtocols()
      // Only null is rejected here; any Void instance is written.
      if (empty == null) {
        throw new TProtocolException("Cannot write a TUnion with no set value!")
      }
      _oprot.writeStructBegin(Union)
      if (empty != null) {
        val _value = empty
        _oprot.writeFieldBegin(EmptyField)
        _value.write(_oprot)
        _oprot.writeFieldEnd()
      }
      _oprot.writeFieldStop()
      _oprot.writeStructEnd()
    }
  }

  object Empty extends _root_.scala.Function1[DelegateContentsAliases.EmptyAlias, Empty] with Serializable {
    def withoutPassthroughFields(obj: Empty): Empty = withoutPassthroughFields_Empty(obj)

    /**
     * Metadata for field 2, typed as Void.
     */
    val fieldInfo: ThriftStructFieldInfo = new ThriftStructFieldInfo(
      EmptyField,
      false,
      false,
      manifest[Void],
      EmptyKeyTypeManifest,
      EmptyValueTypeManifest,
      Map.empty[String, String],
      Map.empty[String, String],
      None,
      Option(Void.unsafeEmpty)
    )
  }

  /**
   * Variant for field id 3; same shape as Empty and told apart on the wire only by FailField's id.
   */
  case class Fail(fail: DelegateContentsAliases.FailAlias) extends DelegateContents {
    override protected type ContainedType = DelegateContentsAliases.FailAlias
    def containedValue(): ContainedType = fail
    def unionStructFieldInfo: _root_.scala.Option[ThriftStructFieldInfo] = _root_.scala.Some(DelegateContents.Fail.fieldInfo)
    def writeFieldValue(_oprot: TProtocol): Unit = {
      val _protos = TProtocols()
      val _value = fail
      _value.write(_oprot)
    }
    override def write(_oprot: TProtocol): Unit = {
      val _protos = TProtocols()
      if (fail == null) {
        throw new TProtocolException("Cannot write a TUnion with no set value!")
      }
      _oprot.writeStructBegin(Union)
      if (fail != null) {
        val _value = fail
        _oprot.writeFieldBegin(FailField)
        _value.write(_oprot)
        _oprot.writeFieldEnd()
      }
      _oprot.writeFieldStop()
      _oprot.writeStructEnd()
    }
  }

  object Fail extends _root_.scala.Function1[DelegateContentsAliases.FailAlias, Fail] with Serializable {
    def withoutPassthroughFields(obj: Fail): Fail = withoutPassthroughFields_Fail(obj)

    val fieldInfo: ThriftStructFieldInfo = new ThriftStructFieldInfo(
      FailField,
      false,
      false,
      manifest[Void],
      FailKeyTypeManifest,
      FailValueTypeManifest,
      Map.empty[String, String],
      Map.empty[String, String],
      None,
      Option(Void.unsafeEmpty)
    )
  }

  /**
   * Variant for field id 4; same Void payload as Empty and Fail, distinguished by NegField's id.
   */
  case class Neg(neg: DelegateContentsAliases.NegAlias) extends DelegateContents {
    override protected type ContainedType = DelegateContentsAliases.NegAlias
    def containedValue(): ContainedType = neg
    def unionStructFieldInfo: _root_.scala.Option[ThriftStructFieldInfo] = _root_.scala.Some(DelegateContents.Neg.fieldInfo)
    def writeFieldValue(_oprot: TProtocol): Unit = {
      val _protos = TProtocols()
      val _value = neg
      _value.write(_oprot)
    }
    override def write(_oprot: TProtocol): Unit = {
      val _protos = TProtocols()
      if (neg == null) {
        throw new TProtocolException("Cannot write a TUnion with no set value!")
      }
      _oprot.writeStructBegin(Union)
      if (neg != null) {
        val _value = neg
        _oprot.writeFieldBegin(NegField)
        _value.write(_oprot)
        _oprot.writeFieldEnd()
      }
      _oprot.writeFieldStop()
      _oprot.writeStructEnd()
    }
  }

  object Neg extends _root_.scala.Function1[DelegateContentsAliases.NegAlias, Neg] with Serializable {
    def withoutPassthroughFields(obj: Neg): Neg = withoutPassthroughFields_Neg(obj)

    val fieldInfo: ThriftStructFieldInfo = new ThriftStructFieldInfo(
      NegField,
      false,
      false,
      manifest[Void],
      NegKeyTypeManifest,
      NegValueTypeManifest,
      Map.empty[String, String],
      Map.empty[String, String],
      None,
      Option(Void.unsafeEmpty)
    )
  }

  /**
   * Variant for field id 5, carrying a 32-bit integer.
   */
  case class Delegate(delegate: DelegateContentsAliases.DelegateAlias) extends DelegateContents {
    override protected type ContainedType = DelegateContentsAliases.DelegateAlias
    def containedValue(): ContainedType = delegate
    def unionStructFieldInfo: _root_.scala.Option[ThriftStructFieldInfo] = _root_.scala.Some(DelegateContents.Delegate.fieldInfo)
    def writeFieldValue(_oprot: TProtocol): Unit = {
      val _protos = TProtocols()
      val _value = delegate
      _oprot.writeI32(_value)
    }
    /**
     * Unlike the other variants there is no null check: the payload is written with writeI32 as a
     * primitive integer, which cannot be null.
     */
    override def write(_oprot: TProtocol): Unit = {
      val _protos = TProtocols()
      _oprot.writeStructBegin(Union)
      val _value = delegate
      _oprot.writeFieldBegin(DelegateField)
      _oprot.writeI32(_value)
      _oprot.writeFieldEnd()
      _oprot.writeFieldStop()
      _oprot.writeStructEnd()
    }
  }

  object Delegate extends _root_.scala.Function1[DelegateContentsAliases.DelegateAlias, Delegate] with Serializable {
    def withoutPassthroughFields(obj: Delegate): Delegate = withoutPassthroughFields_Delegate(obj)

    /**
     * Metadata for field 5; its last argument is 0.
     */
    val fieldInfo: ThriftStructFieldInfo = new ThriftStructFieldInfo(
      DelegateField,
      false,
      false,
      manifest[_root_.scala.Int],
      DelegateKeyTypeManifest,
      DelegateValueTypeManifest,
      Map.empty[String, String],
      Map.empty[String, String],
      None,
      Option(0)
    )
  }

  /**
   * Variant for field id 6, wrapping a nested BoundName struct.
   */
  case class BoundLeaf(boundLeaf: DelegateContentsAliases.BoundLeafAlias) extends DelegateContents {
    override protected type ContainedType = DelegateContentsAliases.BoundLeafAlias
    def containedValue(): ContainedType = boundLeaf
    def unionStructFieldInfo: _root_.scala.Option[ThriftStructFieldInfo] = _root_.scala.Some(DelegateContents.BoundLeaf.fieldInfo)
    def writeFieldValue(_oprot: TProtocol): Unit = {
      val _protos = TProtocols()
      val _value = boundLeaf
      _value.write(_oprot)
    }
    override def write(_oprot: TProtocol): Unit = {
      val _protos = TProtocols()
      // A null BoundName is rejected before the struct begin is written.
      if (boundLeaf == null) {
        throw new TProtocolException("Cannot write a TUnion with no set value!")
      }
      _oprot.writeStructBegin(Union)
      if (boundLeaf != null) {
        val _value = boundLeaf
        _oprot.writeFieldBegin(BoundLeafField)
        _value.write(_oprot)
        _oprot.writeFieldEnd()
      }
      _oprot.writeFieldStop()
      _oprot.writeStructEnd()
    }
  }

  object BoundLeaf extends _root_.scala.Function1[DelegateContentsAliases.BoundLeafAlias, BoundLeaf] with Serializable {
    def withoutPassthroughFields(obj: BoundLeaf): BoundLeaf = withoutPassthroughFields_BoundLeaf(obj)

    /**
     * Metadata for field 6, typed as BoundName.
     */
    val fieldInfo: ThriftStructFieldInfo = new ThriftStructFieldInfo(
      BoundLeafField,
      false,
      false,
      manifest[BoundName],
      BoundLeafKeyTypeManifest,
      BoundLeafValueTypeManifest,
      Map.empty[String, String],
      Map.empty[String, String],
      None,
      Option(BoundName.unsafeEmpty)
    )
  }

  /**
   * Variant for field id 7: a list of binary values. Its default comes from
   * DelegateContentsAliases.PathLeafDefaultValue.
   */
  case class PathLeaf(pathLeaf: DelegateContentsAliases.PathLeafAlias = DelegateContentsAliases.PathLeafDefaultValue) extends DelegateContents {
    override protected type ContainedType = DelegateContentsAliases.PathLeafAlias
    def containedValue(): ContainedType = pathLeaf
    def unionStructFieldInfo: _root_.scala.Option[ThriftStructFieldInfo] = _root_.scala.Some(DelegateContents.PathLeaf.fieldInfo)
    def writeFieldValue(_oprot: TProtocol): Unit = {
      val _protos = TProtocols()
      val _value = pathLeaf
      // 11 is the element type code, TType.STRING, which Thrift uses for binary; it has to agree
      // with readBinaryFn in decode.
      _protos.writeList[ByteBuffer](_oprot, _value, 11, TProtocols.writeBinaryFn)
    }
    override def write(_oprot: TProtocol): Unit = {
      val _protos = TProtocols()
      // An empty Seq passes this check and is written as a zero-length list; only null is
      // rejected.
      if (pathLeaf == null) {
        throw new TProtocolException("Cannot write a TUnion with no set value!")
      }
      _oprot.writeStructBegin(Union)
      if (pathLeaf != null) {
        val _value = pathLeaf
        _oprot.writeFieldBegin(PathLeafField)
        _protos.writeList[ByteBuffer](_oprot, _value, 11, TProtocols.writeBinaryFn)
        _oprot.writeFieldEnd()
      }
      _oprot.writeFieldStop()
      _oprot.writeStructEnd()
    }
  }

  object PathLeaf extends _root_.scala.Function1[DelegateContentsAliases.PathLeafAlias, PathLeaf] with Serializable {
    def withoutPassthroughFields(obj: PathLeaf): PathLeaf = withoutPassthroughFields_PathLeaf(obj)

    /**
     * Metadata for field 7; its last argument is an empty list.
     */
    val fieldInfo: ThriftStructFieldInfo = new ThriftStructFieldInfo(
      PathLeafField,
      false,
      false,
      manifest[Seq[ByteBuffer]],
      PathLeafKeyTypeManifest,
      PathLeafValueTypeManifest,
      Map.empty[String, String],
      Map.empty[String, String],
      None,
      Option(Nil)
    )
  }

  /**
   * Variant for field id 8: a list of 32-bit integers, with its default from
   * DelegateContentsAliases.AltDefaultValue.
   */
  case class Alt(alt: DelegateContentsAliases.AltAlias = DelegateContentsAliases.AltDefaultValue) extends DelegateContents {
    override protected type ContainedType = DelegateContentsAliases.AltAlias
    def containedValue(): ContainedType = alt
    def unionStructFieldInfo: _root_.scala.Option[ThriftStructFieldInfo] = _root_.scala.Some(DelegateContents.Alt.fieldInfo)
    def writeFieldValue(_oprot: TProtocol): Unit = {
      val _protos = TProtocols()
      val _value = alt
      // Element type 8 is TType.I32, matching readI32Fn in decode.
      _protos.writeList[Int](_oprot, _value, 8, TProtocols.writeI32Fn)
    }
    override def write(_oprot: TProtocol): Unit = {
      val _protos = TProtocols()
      // As with PathLeaf, an empty list is written normally and only null throws.
      if (alt == null) {
        throw new TProtocolException("Cannot write a TUnion with no set value!")
      }
      _oprot.writeStructBegin(Union)
      if (alt != null) {
        val _value = alt
        _oprot.writeFieldBegin(AltField)
        _protos.writeList[Int](_oprot, _value, 8, TProtocols.writeI32Fn)
        _oprot.writeFieldEnd()
      }
      _oprot.writeFieldStop()
      _oprot.writeStructEnd()
    }
  }

  object Alt extends _root_.scala.Function1[DelegateContentsAliases.AltAlias, Alt] with Serializable {
    def withoutPassthroughFields(obj: Alt): Alt = withoutPassthroughFields_Alt(obj)

    val fieldInfo: ThriftStructFieldInfo = new ThriftStructFieldInfo(
      AltField,
      false,
      false,
      manifest[Seq[_root_.scala.Int]],
      AltKeyTypeManifest,
      AltValueTypeManifest,
      Map.empty[String, String],
      Map.empty[String, String],
      None,
      Option(Nil)
    )
  }

  /**
   * Variant for field id 9: a list of WeightedNodeId structs, with its default from
   * DelegateContentsAliases.WeightedDefaultValue.
   */
  case class Weighted(weighted: DelegateContentsAliases.WeightedAlias = DelegateContentsAliases.WeightedDefaultValue) extends DelegateContents {
    override protected type ContainedType = DelegateContentsAliases.WeightedAlias
    def containedValue(): ContainedType = weighted
    def unionStructFieldInfo: _root_.scala.Option[ThriftStructFieldInfo] = _root_.scala.Some(DelegateContents.Weighted.fieldInfo)
    def writeFieldValue(_oprot: TProtocol): Unit = {
      val _protos = TProtocols()
      val _value = weighted
      // Element type 12 is TType.STRUCT; each item writes its own struct through the lambda.
      _protos.writeList[WeightedNodeId](_oprot, _value, 12, { (_oprot: TProtocol, _item: WeightedNodeId) =>
      _item.write(_oprot) })
    }
    override def write(_oprot: TProtocol): Unit = {
      val _protos = TProtocols()
      if (weighted == null) {
        throw new TProtocolException("Cannot write a TUnion with no set value!")
      }
      _oprot.writeStructBegin(Union)
      if (weighted != null) {
        val _value = weighted
        _oprot.writeFieldBegin(WeightedField)
        _protos.writeList[WeightedNodeId](_oprot, _value, 12, { (_oprot: TProtocol, _item: WeightedNodeId) =>
        _item.write(_oprot) })
        _oprot.writeFieldEnd()
      }
      _oprot.writeFieldStop()
      _oprot.writeStructEnd()
    }
  }

  object Weighted extends _root_.scala.Function1[DelegateContentsAliases.WeightedAlias, Weighted] with Serializable {
    def withoutPassthroughFields(obj: Weighted): Weighted = withoutPassthroughFields_Weighted(obj)

    /**
     * Metadata for field 9; its last argument is an empty list.
     */
    val fieldInfo: ThriftStructFieldInfo = new ThriftStructFieldInfo(
      WeightedField,
      false,
      false,
      manifest[Seq[WeightedNodeId]],
      WeightedKeyTypeManifest,
      WeightedValueTypeManifest,
      Map.empty[String, String],
      Map.empty[String, String],
      None,
      Option(Nil)
    )
  }

  /**
   * Variant for field id 10, wrapping a nested Transformation struct.
   */
  case class Transformation(transformation: DelegateContentsAliases.TransformationAlias) extends DelegateContents {
    override protected type ContainedType = DelegateContentsAliases.TransformationAlias
    def containedValue(): ContainedType = transformation
    def unionStructFieldInfo: _root_.scala.Option[ThriftStructFieldInfo] = _root_.scala.Some(DelegateContents.Transformation.fieldInfo)
    def writeFieldValue(_oprot: TProtocol): Unit = {
      val _protos = TProtocols()
      val _value = transformation
      _value.write(_oprot)
    }
    override def write(_oprot: TProtocol): Unit = {
      val _protos = TProtocols()
      // A null Transformation is rejected before any output is written.
      if (transformation == null) {
        throw new TProtocolException("Cannot write a TUnion with no set value!")
      }
      _oprot.writeStructBegin(Union)
      if (transformation != null) {
        val _value = transformation
        _oprot.writeFieldBegin(TransformationField)
        _value.write(_oprot)
        _oprot.writeFieldEnd()
      }
      _oprot.writeFieldStop()
      _oprot.writeStructEnd()
    }
  }

  object Transformation extends _root_.scala.Function1[DelegateContentsAliases.TransformationAlias, Transformation] with Serializable {
    def withoutPassthroughFields(obj: Transformation): Transformation = withoutPassthroughFields_Transformation(obj)

    /**
     * The manifest is fully qualified so it names the Transformation struct and not this case
     * class.
     */
    val fieldInfo: ThriftStructFieldInfo = new ThriftStructFieldInfo(
      TransformationField,
      false,
      false,
      manifest[io.buoyant.namerd.iface.thriftscala.Transformation],
      TransformationKeyTypeManifest,
      TransformationValueTypeManifest,
      Map.empty[String, String],
      Map.empty[String, String],
      None,
      Option(io.buoyant.namerd.iface.thriftscala.Transformation.unsafeEmpty)
    )
  }

  /**
   * Holds a field whose id this union does not know. The constructor is private to
   * DelegateContents, so decode is what creates these.
   */
  case class UnknownUnionField private[DelegateContents](field: TFieldBlob) extends DelegateContents {
    override protected type ContainedType = Unit
    /**
     * There is no typed value to expose, so Unit is returned and validation sees Unit.
     */
    def containedValue(): ContainedType = ()

    /**
     * None, because an unknown field has no entry in fieldInfos.
     */
    def unionStructFieldInfo: _root_.scala.Option[ThriftStructFieldInfo] = _root_.scala.None
    /**
     * The blob writes its own field header, raw value and field end, so the original id and bytes
     * are reproduced between struct begin and stop.
     */
    override def write(_oprot: TProtocol): Unit = {
      _oprot.writeStructBegin(Union)
      field.write(_oprot)
      _oprot.writeFieldStop()
      _oprot.writeStructEnd()
    }
  }

  /**
   * Built lazily: the union has no regular struct fields (both Nil), and its variant descriptors
   * come from fieldInfos, cast to the type ThriftStructMetaData expects.
   */
  override lazy val metaData: ThriftStructMetaData[DelegateContents] =
    ThriftStructMetaData(
      DelegateContents,
      _root_.scala.Nil,
      _root_.scala.Nil,
      fieldInfos.asInstanceOf[Seq[ThriftUnionFieldInfo[ThriftUnion with ThriftStruct, _]]],
      structAnnotations
    )
  /**
   * An Error variant holding "empty"; lazy like metaData and fieldInfos.
   */
  lazy val unsafeEmpty: io.buoyant.namerd.iface.thriftscala.DelegateContents =
    new io.buoyant.namerd.iface.thriftscala.DelegateContents.Error("empty")

  /**
   * One entry per variant in field-id order 1 to 10, pairing each variant's fieldInfo with an
   * extractor that pulls its value back out through unapply.
   */
  lazy val fieldInfos: List[ThriftUnionFieldInfo[_ <: io.buoyant.namerd.iface.thriftscala.DelegateContents, _]] = List(
    new ThriftUnionFieldInfo(
      io.buoyant.namerd.iface.thriftscala.DelegateContents.Error.fieldInfo,
      { struct: io.buoyant.namerd.iface.thriftscala.DelegateContents.Error => io.buoyant.namerd.iface.thriftscala.DelegateContents.Error.unapply(struct) }
    ),
    new ThriftUnionFieldInfo(
      io.buoyant.namerd.iface.thriftscala.DelegateContents.Empty.fieldInfo,
      { struct: io.buoyant.namerd.iface.thriftscala.DelegateContents.Empty => io.buoyant.namerd.iface.thriftscala.DelegateContents.Empty.unapply(struct) }
    ),
    new ThriftUnionFieldInfo(
      io.buoyant.namerd.iface.thriftscala.DelegateContents.Fail.fieldInfo,
      { struct: io.buoyant.namerd.iface.thriftscala.DelegateContents.Fail => io.buoyant.namerd.iface.thriftscala.DelegateContents.Fail.unapply(struct) }
    ),
    new ThriftUnionFieldInfo(
      io.buoyant.namerd.iface.thriftscala.DelegateContents.Neg.fieldInfo,
      { struct: io.buoyant.namerd.iface.thriftscala.DelegateContents.Neg => io.buoyant.namerd.iface.thriftscala.DelegateContents.Neg.unapply(struct) }
    ),
    new ThriftUnionFieldInfo(
      io.buoyant.namerd.iface.thriftscala.DelegateContents.Delegate.fieldInfo,
      { struct: io.buoyant.namerd.iface.thriftscala.DelegateContents.Delegate => io.buoyant.namerd.iface.thriftscala.DelegateContents.Delegate.unapply(struct) }
    ),
    new ThriftUnionFieldInfo(
      io.buoyant.namerd.iface.thriftscala.DelegateContents.BoundLeaf.fieldInfo,
      { struct: io.buoyant.namerd.iface.thriftscala.DelegateContents.BoundLeaf => io.buoyant.namerd.iface.thriftscala.DelegateContents.BoundLeaf.unapply(struct) }
    ),
    new ThriftUnionFieldInfo(
      io.buoyant.namerd.iface.thriftscala.DelegateContents.PathLeaf.fieldInfo,
      { struct: io.buoyant.namerd.iface.thriftscala.DelegateContents.PathLeaf => io.buoyant.namerd.iface.thriftscala.DelegateContents.PathLeaf.unapply(struct) }
    ),
    new ThriftUnionFieldInfo(
      io.buoyant.namerd.iface.thriftscala.DelegateContents.Alt.fieldInfo,
      { struct: io.buoyant.namerd.iface.thriftscala.DelegateContents.Alt => io.buoyant.namerd.iface.thriftscala.DelegateContents.Alt.unapply(struct) }
    ),
    new ThriftUnionFieldInfo(
      io.buoyant.namerd.iface.thriftscala.DelegateContents.Weighted.fieldInfo,
      { struct: io.buoyant.namerd.iface.thriftscala.DelegateContents.Weighted => io.buoyant.namerd.iface.thriftscala.DelegateContents.Weighted.unapply(struct) }
    ),
    new ThriftUnionFieldInfo(
      io.buoyant.namerd.iface.thriftscala.DelegateContents.Transformation.fieldInfo,
      { struct: io.buoyant.namerd.iface.thriftscala.DelegateContents.Transformation => io.buoyant.namerd.iface.thriftscala.DelegateContents.Transformation.unapply(struct) }
    )
  )
}
