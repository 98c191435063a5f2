package io.buoyant.namerd.iface.thriftscala

import com.twitter.finagle.{FailureFlags => FinagleFailureFlags}
import com.twitter.finagle.SourcedException
import com.twitter.io.Buf
import com.twitter.scrooge.{
  InvalidFieldsException, StructBuilder, StructBuilderFactory, TFieldBlob, ThriftException, ThriftStruct,
  ThriftStructField, ThriftStructFieldInfo, ThriftStructMetaData, ValidatingThriftStruct, ValidatingThriftStructCodec3}
import com.twitter.scrooge.internal.TProtocols
import org.apache.thrift.protocol._
import org.apache.thrift.transport.TMemoryBuffer
import scala.collection.immutable.{Map => ImmutableMap}
import scala.collection.mutable.Builder
import scala.reflect.{ClassTag, classTag}

object DtabFailure extends ValidatingThriftStructCodec3[DtabFailure] with StructBuilderFactory[DtabFailure] with Serializable {
  private[this] val _protos: TProtocols = TProtocols()

  val Struct: TStruct = new TStruct("DtabFailure")
  val ReasonField: TField = new TField("reason", TType.STRING, 1)
  val ReasonFieldManifest: Manifest[String] = implicitly[Manifest[String]]

  /**
   * Field information in declaration order.
   */
  lazy val fieldInfos: scala.List[ThriftStructFieldInfo] = scala.List[ThriftStructFieldInfo](
    new ThriftStructFieldInfo(
      ReasonField,
      false,
      false,
      ReasonFieldManifest,
      _root_.scala.None,
      _root_.scala.None,
      ImmutableMap.empty[String, String],
      ImmutableMap.empty[String, String],
      _root_.scala.None,
      _root_.scala.Option("empty")
    )
  )

  val structAnnotations: ImmutableMap[String, String] =
    ImmutableMap.empty[String, String]

  private val fieldTypes: IndexedSeq[ClassTag[_]] = IndexedSeq[ClassTag[_]](
    classTag[String]
  )

  private[this] val structFields: Seq[ThriftStructField[DtabFailure]] = Seq[ThriftStructField[DtabFailure]](
    new ThriftStructField[DtabFailure](
      ReasonField,
      _root_.scala.Some(ReasonFieldManifest),
      classOf[DtabFailure]) {
      // The cast is unchecked, so callers must ask for R as String.
      def getValue[R](struct: DtabFailure): R = struct.reason.asInstanceOf[R]
    }
  )

  override lazy val metaData: ThriftStructMetaData[DtabFailure] =
    ThriftStructMetaData(this, structFields, fieldInfos, Nil, structAnnotations)

  /**
   * Checks that all required fields are non-null.
   */
  def validate(_item: DtabFailure): Unit = {
  }

  def validateNewInstance(item: DtabFailure): scala.Seq[com.twitter.scrooge.validation.Issue] = {
    val buf = scala.collection.mutable.ListBuffer.empty[com.twitter.scrooge.validation.Issue]
    buf ++= validateField(item.reason)
    buf.toList
  }

  def withoutPassthroughFields(original: DtabFailure): DtabFailure =
    new DtabFailure(
      original.reason
    )

  /**
   * The reason "empty" matches the default recorded in fieldInfos.
   */
  lazy val unsafeEmpty: DtabFailure = {
    val reason: String = "empty"

    new DtabFailure(
      reason,
      TProtocols.NoPassthroughFields
    )
  }

  /**
   * A builder with no base instance throws on build unless reason is set.
   */
  def newBuilder(): StructBuilder[DtabFailure] = new DtabFailureStructBuilder(_root_.scala.None, fieldTypes)

  override def encode(_item: DtabFailure, _oproto: TProtocol): Unit = {
    _item.write(_oproto)
  }

  override def decode(_iprot: TProtocol): DtabFailure = decodeInternal(_iprot, false)

  private[this] def decodeInternal(_iprot: TProtocol, lazily: Boolean): DtabFailure = {
    // Stays null when field 1 is absent on the wire. Nothing rejects that, because reason is not a
    // required field.
    var reason: String = null
    var _passthroughFields: Builder[(Short, TFieldBlob), ImmutableMap[Short, TFieldBlob]] = null
    var _done = false

    _iprot.readStructBegin()
    while (!_done) {
      val _field = _iprot.readFieldBegin()
      val _fieldType = _field.`type`
      if (_fieldType == TType.STOP) {
        _done = true
      } else {
        _field.id match {
          case 1 => { /* reason */
            TProtocols.validateFieldType(TType.STRING, _fieldType, "reason")
            reason = _iprot.readString()
          }
          case _ => {
            // Unknown ids are kept as raw blobs, so writing the struct again re-emits them.
            _passthroughFields = TProtocols.readPassthroughField(_iprot, _field, _passthroughFields)
          }
        }
        // readFieldEnd runs only for real fields, never after the STOP marker.
        _iprot.readFieldEnd()
      }
    }
    _iprot.readStructEnd()

    val _passthroughFieldsResult =
      if (_passthroughFields eq null) TProtocols.NoPassthroughFields
      else _passthroughFields.result()
    new DtabFailure(
      reason,
      _passthroughFieldsResult
    )
  }

  def apply(
    reason: String
  ): DtabFailure =
    new DtabFailure(
      reason
    )

  def unapply(_item: DtabFailure): _root_.scala.Option[String] = _root_.scala.Some(_item.reason)

}

/**
 * Prefer the companion object's [[DtabFailure$.apply]]
 * for construction if you don't need to specify all the fields
 */
class DtabFailure(
    val reason: String,
    val _passthroughFields: ImmutableMap[Short, TFieldBlob],
    val flags: Long)
  extends ThriftException
  with SourcedException
  with ThriftStruct
  with scala.Product1[String]
  with ValidatingThriftStruct[DtabFailure]
  with java.io.Serializable
  with FinagleFailureFlags[DtabFailure] {
  import DtabFailure._

  def this(
    reason: String,
    _passthroughFields: ImmutableMap[Short, TFieldBlob]
  ) = this(
    reason,
    _passthroughFields,
    FinagleFailureFlags.Empty
  )

  def this(
    reason: String
  ) = this(
    reason,
    ImmutableMap.empty[Short, TFieldBlob]
  )

  def _1: String = reason

  /**
   * Gets a field value encoded as a binary blob using TCompactProtocol.  If the specified field
   * is present in the passthrough map, that value is returned.  Otherwise, if the specified field
   * is known and not optional and set to None, then the field is serialized and returned.
   */
  def getFieldBlob(_fieldId: Short): _root_.scala.Option[TFieldBlob] = {
    // A blob stored under this id wins over serializing the known field.
    val passedthroughValue = _passthroughFields.get(_fieldId)
    if (passedthroughValue.isDefined) {
      passedthroughValue
    } else {
      val _protos: TProtocols = TProtocols()
      // 32 is only the starting capacity of the buffer.
      val _buff = new TMemoryBuffer(32)
      val _oprot = new TCompactProtocol(_buff)

      val _fieldOpt: _root_.scala.Option[TField] =
        _fieldId match {
          case 1 =>
            // A null reason yields None, the same as an unknown id.
            if (reason ne null) {
              _oprot.writeString(reason)
              _root_.scala.Some(DtabFailure.ReasonField)
            } else {
              _root_.scala.None
            }
          case _ => _root_.scala.None
        }
      if (_fieldOpt.isDefined) {
        _root_.scala.Some(new TFieldBlob(_fieldOpt.get, Buf.ByteArray.Owned(_buff.getArray, 0, _buff.length)))
      } else {
        _root_.scala.None
      }
    }
  }

  /**
   * Collects TCompactProtocol-encoded field values according to `getFieldBlob` into a map.
   */
  def getFieldBlobs(ids: TraversableOnce[Short]): ImmutableMap[Short, TFieldBlob] =
    (ids flatMap { id => getFieldBlob(id) map { id -> _ } }).toMap

  /**
   * Sets a field using a TCompactProtocol-encoded binary blob.  If the field
   * is a known field, the blob is decoded and the field is set to the decoded value.
   * If the field is unknown and passthrough fields are enabled,
   * then the blob will be stored in _passthroughFields.
   */
  def setField(_blob: TFieldBlob): DtabFailure = {
    val _protos: TProtocols = TProtocols()
    var reason: String = this.reason
    var _passthroughFields = this._passthroughFields
    val _iprot = _blob.read
    _blob.id match {
      case 1 =>
        reason = _iprot.readString()
      // Unknown ids are stored undecoded and replace any earlier blob with the same id.
      case _ => _passthroughFields += (_blob.id -> _blob)
    }
    new DtabFailure(
      reason,
      _passthroughFields
    )
  }

  /**
   * If the specified field is optional, it is set to None.
   * Note that this cannot be used to unset a required field.
   */
  def unsetField(_fieldId: Short): DtabFailure = {
    var reason: String = this.reason

    _fieldId match {
      case 1 => reason = null
      case _ => // noop
    }
    new DtabFailure(
      reason,
      _passthroughFields - _fieldId
    )
  }

  /**
   * If the specified field is optional, it is set to None.
   * Note that this cannot be used to unset a required field.
   */
  def unsetReason: DtabFailure = unsetField(1)

  override def write(_oprot: TProtocol): Unit = {
    // Since no field is required, this performs no checks.
    DtabFailure.validate(this)
    val _protos: TProtocols = TProtocols()
    _oprot.writeStructBegin(Struct)
    // A null reason is left off the wire entirely, and decode reads it back as null.
    if (reason ne null) {
      _oprot.writeFieldBegin(ReasonField)
      _oprot.writeString(reason)
      _oprot.writeFieldEnd()
    }
    TProtocols.finishWritingStruct(_oprot, _passthroughFields)
  }

  def copy(
    reason: String = this.reason,
    _passthroughFields: ImmutableMap[Short, TFieldBlob] = this._passthroughFields
  ): DtabFailure =
    new DtabFailure(
      reason,
      _passthroughFields
    )

  override def canEqual(other: Any): Boolean = other.isInstanceOf[DtabFailure]

  /**
   * Equality needs the same reason, the same flags and the same passthrough map. Two failures with
   * one reason but different flags or unknown fields are not equal.
   */
  private[this] def _equals(other: DtabFailure): Boolean =
    productArity == other.productArity &&
      productIterator.sameElements(other.productIterator) &&
      flags == other.flags &&
      _passthroughFields == other._passthroughFields

  override def equals(other: Any): Boolean =
    canEqual(other) &&
      _equals(other.asInstanceOf[DtabFailure])

  /**
   * The hash folds in flags, so failures that differ only in flags usually hash apart. Passthrough
   * fields are not hashed, which is consistent because equal instances have equal maps anyway.
   */
  override def hashCode(): Int = 31 * _root_.scala.runtime.ScalaRunTime._hashCode(this) + flags.hashCode

  override def toString(): String = _root_.scala.runtime.ScalaRunTime._toString(this)

  /**
   * String.valueOf turns a null reason into the text "null" rather than throwing.
   */
  override def getMessage(): String = String.valueOf(reason)

  override def productPrefix: String = "DtabFailure"

  def _codec: ValidatingThriftStructCodec3[DtabFailure] = DtabFailure

  /**
   * This is the only path that keeps flags. copy, setField, unsetField and
   * withoutPassthroughFields all go through the two-argument constructor and reset flags to Empty.
   */
  protected def copyWithFlags(flags: Long): DtabFailure =
    new DtabFailure(
      reason,
      _passthroughFields,
      flags
    )

  def newBuilder(): StructBuilder[DtabFailure] = new DtabFailureStructBuilder(_root_.scala.Some(this), fieldTypes)
}

private[thriftscala] class DtabFailureStructBuilder(instance: _root_.scala.Option[DtabFailure], fieldTypes: IndexedSeq[ClassTag[_]])
    extends StructBuilder[DtabFailure](fieldTypes) {

  def build(): DtabFailure = {
    val _fieldArray = fieldArray
    // With a base instance, an unset slot falls back to the instance's reason. The instance's
    // flags and passthrough fields are not carried over.
    if (instance.isDefined) {
      val instanceValue = instance.get
      DtabFailure(
        if (_fieldArray(0) == null) instanceValue.reason else _fieldArray(0).asInstanceOf[String]
      )
    } else {
      // Without a base instance every field has to be set
      if (_fieldArray.contains(null)) throw new InvalidFieldsException(structBuildError("DtabFailure"))
      DtabFailure(
        _fieldArray(0).asInstanceOf[String]
      )
    }
  }
}
