/*
 * Defines the namerd Thrift struct DelegationFailure, which is also a throwable Finagle exception
 * whose message is its reason. The companion object decodes a struct by reading fields until STOP,
 * keeping field 1 as the reason and storing any other field id as a raw passthrough blob; encoding
 * goes through the instance's write, which emits the reason and then those blobs. The class also
 * supports field-level access via TFieldBlob, copying, and a StructBuilder that fills fields by
 * position. Finagle failure flags take part in equality and hashing but are not written to the
 * wire.
 */
package io.buoyant.namerd.iface.thriftscala

import com.twitter.finagle.{FailureFlags, SourcedException}
import com.twitter.io.Buf
import com.twitter.scrooge.{
  TFieldBlob, ThriftException, ThriftStruct,
  ThriftStructFieldInfo, StructBuilder, StructBuilderFactory,
  ValidatingThriftStruct, ValidatingThriftStructCodec3
}
import com.twitter.scrooge.internal.TProtocols
import com.twitter.scrooge.validation.Issue
import org.apache.thrift.protocol._
import org.apache.thrift.transport.TMemoryBuffer
import scala.collection.mutable.{Builder => MutableBuilder}

object DelegationFailure extends ValidatingThriftStructCodec3[DelegationFailure] with StructBuilderFactory[DelegationFailure] with Serializable {
  private[this] val _protos: TProtocols = TProtocols()
  val Struct = new TStruct("DelegationFailure")
  val ReasonField = new TField("reason", TType.STRING, 1)
  /**
   * Manifest for the reason field, shared by fieldInfos and the structFields reflection entry.
   */
  val ReasonFieldManifest = manifest[String]

  /**
   * Field 1 has no default value, and its unsafe empty value is "empty", the same placeholder
   * unsafeEmpty uses.
   */
  lazy val fieldInfos: List[ThriftStructFieldInfo] = List(
    new ThriftStructFieldInfo(
      ReasonField,
      false,
      false,
      ReasonFieldManifest,
      None,
      None,
      Map.empty,
      Map.empty,
      None,
      Option("empty")
    )
  )

  /**
   * Performs no checks, so write accepts any instance, including one whose reason is null.
   */
  def validate(_item: DelegationFailure): Unit = {
  }

  /**
   * Keeps the reason but goes through the one-argument constructor, so the result has no
   * passthrough fields and empty flags.
   */
  def withoutPassthroughFields(original: DelegationFailure): DelegationFailure =
    new DelegationFailure(
      original.reason
    )

  /**
   * Collects the issues reported for the reason field and returns them as an immutable list.
   */
  override def validateNewInstance(item: DelegationFailure): scala.collection.Seq[Issue] = {
    val buf = scala.collection.mutable.ListBuffer.empty[Issue]

    buf ++= validateField(item.reason)
    buf.toList
  }

  /**
   * Placeholder instance whose reason is the literal "empty", with no passthrough fields.
   */
  lazy val unsafeEmpty: DelegationFailure = {
      val reason: String = "empty"
    new DelegationFailure(
      reason,
      TProtocols.NoPassthroughFields
    )
  }

  /**
   * This Struct's companion object is a ThriftStructCodec,
   * so we can serialize and de-serialize instances with [[Protocol]]'s.
   *
   * This [[ValidatingThriftStructCodec3]] is a [[com.twitter.scrooge.ThriftStructCodec]] for the [[DelegationFailure]] struct.
   * It contains the codec methods that do the real work of encoding and decoding the
   * struct's fields over a given [[Protocol]]. Namely, `encode(Struct, Protocol)` and `decode(Protocol)`.
   */
  override def encode(_item: DelegationFailure, _oproto: TProtocol): Unit = {
    _item.write(_oproto)
  }

  override def decode(_iprot: TProtocol): DelegationFailure = {
    decodeInternal(_iprot, false)
  }

  private[this] def decodeInternal(_iprot: TProtocol, lazily: Boolean): DelegationFailure = {
    var reason: String = null

    // Left null until an unknown field id appears, so decoding a struct with only known fields
    // allocates no builder.
    var _passthroughFields: MutableBuilder[(Short, TFieldBlob), Map[Short, TFieldBlob]] = null
    var _done = false

    _iprot.readStructBegin()
    while (!_done) {
      val _field = _iprot.readFieldBegin()
      val _fieldType = _field.`type`
      // A STOP field marks the end of the struct; readFieldEnd is skipped because no field was
      // opened.
      if (_fieldType == TType.STOP) {
        _done = true
      } else {
        _field.id match {
          case 1 =>
            // Checks that the wire type is STRING before reading, so a mismatched type for id 1 is
            // reported rather than misread.
            TProtocols.validateFieldType(TType.STRING, _fieldType, "reason")
            reason = _iprot.readString()
          case _ =>
            // Unknown ids are kept as raw blobs, so a decoded and re-encoded struct still carries
            // fields this code does not model.
            _passthroughFields = TProtocols.readPassthroughField(_iprot, _field, _passthroughFields)
        }
        _iprot.readFieldEnd()
      }
    }
    _iprot.readStructEnd()

    // If field 1 never arrived, reason stays null, and write will then omit it.
    new DelegationFailure(
      reason,
      if (_passthroughFields == null) TProtocols.NoPassthroughFields else _passthroughFields.result()
    )
  }

  def apply(
    reason: String
  ): DelegationFailure =
    new DelegationFailure(
      reason
    )

  def unapply(_item: DelegationFailure): Option[String] = Some(_item.reason)


  /**
   * The builder has no base instance, so build requires every field to be set.
   */
  override def newBuilder(): com.twitter.scrooge.StructBuilder[DelegationFailure] = new DelegationFailureStructBuilder(None, fieldTypes)

  override lazy val metaData: com.twitter.scrooge.ThriftStructMetaData[io.buoyant.namerd.iface.thriftscala.DelegationFailure] = {
    com.twitter.scrooge.ThriftStructMetaData(
      this,
      structFields,
      fieldInfos,
      Nil,
      structAnnotations
    )
  }

  /**
   * One ClassTag per field position; index 0 is reason, which matches fieldArray(0) in the
   * builder.
   */
  private val fieldTypes = IndexedSeq[scala.reflect.ClassTag[_]](
          scala.reflect.classTag[String]
      )

  private[this] val structFields: Seq[com.twitter.scrooge.ThriftStructField[io.buoyant.namerd.iface.thriftscala.DelegationFailure]] = Seq(
    new com.twitter.scrooge.ThriftStructField[io.buoyant.namerd.iface.thriftscala.DelegationFailure](
      DelegationFailure.ReasonField,
      Some(DelegationFailure.ReasonFieldManifest),
      classOf[io.buoyant.namerd.iface.thriftscala.DelegationFailure]
    ) {
      override def getValue[R](struct: io.buoyant.namerd.iface.thriftscala.DelegationFailure): R = struct.reason.asInstanceOf[R]
    }
  )

  val structAnnotations: Map[String, String] = Map.empty
}

/**
 * Prefer the companion object's `apply` for construction if you don't need to specify passthrough fields.
 */

class DelegationFailure(
    val reason: String,
    val _passthroughFields: Map[Short, TFieldBlob],
  val flags: Long)
  extends Exception
  with ThriftException
  with SourcedException
  with ThriftStruct
   with Product1[String] with ValidatingThriftStruct[DelegationFailure] with Serializable with FailureFlags[DelegationFailure] {
  import DelegationFailure._

  /**
   * Secondary constructors default flags to FailureFlags.Empty and, in the one-argument form,
   * passthrough fields to empty.
   */
  def this(
    reason: String,
    _passthroughFields: Map[Short, TFieldBlob]
  ) = this(
    reason,
    _passthroughFields,
    FailureFlags.Empty
  )

  def this(
    reason: String
  ) = this(
    reason,
    Map.empty
  )

  def _1 = reason
  /**
   * Passthrough blobs take priority. Otherwise field 1 is encoded with TCompactProtocol into a
   * fresh buffer; for example, reason "x" yields a blob with ReasonField and the compact bytes of
   * "x". A null reason or any other id gives None.
   */
  def getFieldBlob(_fieldId: Short): Option[TFieldBlob] = {
    val passedthroughValue = _passthroughFields.get(_fieldId)
    if (passedthroughValue.isDefined) passedthroughValue else {
      TProtocols()
      val _buff = new TMemoryBuffer(32)
      val _oprot = new TCompactProtocol(_buff)
      val _fieldOpt: _root_.scala.Option[TField] =
        _fieldId match {
          case 1 =>
            if (reason ne null) {
              _oprot.writeString(reason)
              Some(DelegationFailure.ReasonField)
            } else {
              None
            }
          case _ => None
        }
      if (_fieldOpt.isDefined) {
        // Wraps the buffer's backing array up to its written length without copying it.
        Some(new TFieldBlob(_fieldOpt.get, Buf.ByteArray.Owned(_buff.getArray, 0, _buff.length)))
      } else {
        None
      }
    }
  }
  /**
   * Ids that produce no blob are left out of the map, so the result may be smaller than the input.
   */
  def getFieldBlobs(ids: TraversableOnce[Short]): Map[Short, TFieldBlob] = {
    ids.flatMap { id => getFieldBlob(id).map { id -> _ } }.toMap
  }

  /**
   * Replaces a single field with the blob iff the ids match. Blobs
   * may be lazy, and will only be decoded after a successful id
   * match.
   *
   * @return a new instance with a potentially updated field.
   */
  def setField(_blob: TFieldBlob): DelegationFailure = {
    // Id 1 decodes a string into reason. Any other id is added to the passthrough map, replacing
    // an existing blob with the same id. The result is built without flags, so they reset to
    // empty.
    TProtocols()
    var reason: String = this.reason
    var _passthroughFields = this._passthroughFields
    val _iprot = _blob.read
    _blob.id match {
      case 1 =>
        reason = _iprot.readString()
      case _ => _passthroughFields += (_blob.id -> _blob)
    }
    new DelegationFailure(
      reason,
      _passthroughFields
    )
  }

  /**
   * The reason field is set to null; any passthrough field with
   * the given id is dropped.
   *
   * @return a new instance with a potentially updated field.
   */
  def unsetField(_fieldId: Short): DelegationFailure = {
    // Clearing id 1 nulls the reason. Every id is also removed from the passthrough map, so
    // clearing an unknown id drops its blob.
    var reason: String = this.reason

    _fieldId match {
      case 1 =>
        reason = null
      case _ =>
    }
    new DelegationFailure(
      reason,
      _passthroughFields - _fieldId
    )
  }

  def unsetReason: DelegationFailure = unsetField(1)

  /**
   * Validates, writes the reason only when it is non-null, and then lets finishWritingStruct emit
   * the passthrough blobs and close the struct. Flags are never written.
   */
  override def write(_oprot: TProtocol): Unit = {
    DelegationFailure.validate(this)
    TProtocols()
    _oprot.writeStructBegin(Struct)
    if (reason ne null) {
      _oprot.writeFieldBegin(ReasonField)
      _oprot.writeString(reason)
      _oprot.writeFieldEnd()
    }
    TProtocols.finishWritingStruct(_oprot, _passthroughFields)
  }

  /**
   * Like setField and unsetField, this uses the two-argument constructor, so the copy's flags are
   * empty.
   */
  def copy(
    reason: String = this.reason,
    _passthroughFields: Map[Short, TFieldBlob] = this._passthroughFields
  ): DelegationFailure =
    new DelegationFailure(
      reason,
      _passthroughFields
    )

  override def canEqual(other: Any): Boolean = other.isInstanceOf[DelegationFailure]

  /**
   * Equal when reason, flags and passthrough fields all match; reason is compared through the
   * product iterator.
   */
  private[this] def _equals(other: DelegationFailure): Boolean =
    this.productArity == other.productArity &&
      this.productIterator.sameElements(other.productIterator) &&     this.flags == other.flags &&
      this._passthroughFields == other._passthroughFields

  override def equals(other: Any): Boolean =
    canEqual(other) &&
      _equals(other.asInstanceOf[DelegationFailure])

  /**
   * Adds flags to the product hash, so instances that differ only in flags hash differently,
   * matching equals.
   */
  override def hashCode(): Int = {
    31 * _root_.scala.runtime.ScalaRunTime._hashCode(this) + flags.hashCode
  }

  override def toString(): String = _root_.scala.runtime.ScalaRunTime._toString(this)

  /**
   * String.valueOf makes a null reason read as "null" instead of throwing.
   */
  override def getMessage(): String = String.valueOf(reason)

  override def productPrefix: String = "DelegationFailure"

  override def _codec: ValidatingThriftStructCodec3[DelegationFailure] = DelegationFailure

  /**
   * Used by FailureFlags to return a flagged copy that keeps the reason and passthrough fields.
   */
  protected def copyWithFlags(flags: Long): DelegationFailure =
    new DelegationFailure(reason, _passthroughFields, flags)

  /**
   * Seeds the builder with this instance, so fields that are not set fall back to its values.
   */
  def newBuilder(): com.twitter.scrooge.StructBuilder[DelegationFailure] =
    new DelegationFailureStructBuilder(Some(this), fieldTypes)
}

private[thriftscala] class DelegationFailureStructBuilder(
    instance: Option[DelegationFailure],
    fieldTypes: IndexedSeq[scala.reflect.ClassTag[_]])
  extends StructBuilder[DelegationFailure](fieldTypes) {

  /**
   * With a base instance, a null slot takes that instance's reason. Without one, any null slot
   * throws InvalidFieldsException, so a reason must be set explicitly. Both paths build through
   * apply, which drops passthrough fields and flags.
   */
  override def build(): DelegationFailure = {
    val _fieldArray = fieldArray

    if (instance.isDefined) {
      val _instance = instance.get
      DelegationFailure(
        if (_fieldArray(0) == null) _instance.reason else _fieldArray(0).asInstanceOf[String]
      )
    } else {
      if (_fieldArray.contains(null))
        throw new com.twitter.scrooge.InvalidFieldsException(structBuildError("DelegationFailure"))

      DelegationFailure(
        _fieldArray(0).asInstanceOf[String]
      )
    }
  }
}
