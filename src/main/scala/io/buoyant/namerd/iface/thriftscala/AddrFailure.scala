/*
 * Defines a Thrift struct that is also a throwable exception carrying a failure reason, a retry
 * delay in seconds and a NameRef, together with its companion codec and a builder. Decoding reads
 * fields by wire id from a TProtocol into locals and keeps unknown ids as raw blobs, which write
 * appends after the known fields so they survive a decode and re-encode. Instances are immutable:
 * setField, unsetField, copy and copyWithFlags each return a new AddrFailure. Equality covers the
 * three fields, the passthrough map and the failure flags. Builders fill an untyped field array
 * whose slot order follows fieldTypes.
 */
package io.buoyant.namerd.iface.thriftscala

import com.twitter.finagle.{FailureFlags, SourcedException}
import com.twitter.io.Buf
import com.twitter.scrooge.{
  InvalidFieldsException,
  StructBuilder,
  StructBuilderFactory,
  TFieldBlob,
  ThriftException,
  ThriftStruct,
  ThriftStructField,
  ThriftStructFieldInfo,
  ThriftStructMetaData,
  ValidatingThriftStruct,
  ValidatingThriftStructCodec3
}
import com.twitter.scrooge.internal.TProtocols
import com.twitter.scrooge.validation.Issue
import org.apache.thrift.protocol._
import org.apache.thrift.transport.TMemoryBuffer
import scala.collection.mutable.Builder
import scala.reflect.{ClassTag, classTag}

object AddrFailure extends ValidatingThriftStructCodec3[AddrFailure] with StructBuilderFactory[AddrFailure] with scala.Serializable {
  private[this] val _protos: TProtocols = TProtocols()

  val Struct: TStruct = new TStruct("AddrFailure")
  /**
   * Wire ids 1, 2 and 3 are matched again in decodeInternal, getFieldBlob, setField and
   * unsetField, so changing an id here must be repeated in each of those matches.
   */
  val ReasonField: TField = new TField("reason", TType.STRING, 1)
  val ReasonFieldManifest: Manifest[String] = manifest[String]
  val RetryInSecondsField: TField = new TField("retryInSeconds", TType.I32, 2)
  val RetryInSecondsFieldManifest: Manifest[Int] = manifest[Int]
  val NameField: TField = new TField("name", TType.STRUCT, 3)
  val NameFieldManifest: Manifest[NameRef] = manifest[NameRef]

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
      Map.empty[String, String],
      Map.empty[String, String],
      _root_.scala.None,
      _root_.scala.Option("empty")
    ),
    new ThriftStructFieldInfo(
      RetryInSecondsField,
      false,
      false,
      RetryInSecondsFieldManifest,
      _root_.scala.None,
      _root_.scala.None,
      Map.empty[String, String],
      Map.empty[String, String],
      _root_.scala.None,
      _root_.scala.Option(0)
    ),
    new ThriftStructFieldInfo(
      NameField,
      false,
      false,
      NameFieldManifest,
      _root_.scala.None,
      _root_.scala.None,
      Map.empty[String, String],
      Map.empty[String, String],
      _root_.scala.None,
      _root_.scala.Option(NameRef.unsafeEmpty)
    )
  )

  val structAnnotations: Map[String, String] =
    Map.empty[String, String]

  /**
   * Slot order here (reason, retryInSeconds, name) must match indices 0, 1 and 2 read by
   * AddrFailureStructBuilder.build.
   */
  private val fieldTypes: IndexedSeq[ClassTag[_]] = IndexedSeq[ClassTag[_]](
    classTag[String],
    classTag[Int],
    classTag[NameRef]
  )

  /**
   * Each getValue casts the field to whatever R the caller asks for without checking, so a wrong R
   * only fails later, where the value is used.
   */
  private[this] val structFields: Seq[ThriftStructField[AddrFailure]] = Seq[ThriftStructField[AddrFailure]](
    new ThriftStructField[AddrFailure](
      ReasonField,
      _root_.scala.Some(ReasonFieldManifest),
      classOf[AddrFailure]) {
        def getValue[R](struct: AddrFailure): R = struct.reason.asInstanceOf[R]
    },
    new ThriftStructField[AddrFailure](
      RetryInSecondsField,
      _root_.scala.Some(RetryInSecondsFieldManifest),
      classOf[AddrFailure]) {
        def getValue[R](struct: AddrFailure): R = struct.retryInSeconds.asInstanceOf[R]
    },
    new ThriftStructField[AddrFailure](
      NameField,
      _root_.scala.Some(NameFieldManifest),
      classOf[AddrFailure]) {
        def getValue[R](struct: AddrFailure): R = struct.name.asInstanceOf[R]
    }
  )

  /**
   * Built on first access from the same field list and infos declared above, so it reflects any
   * change to them.
   */
  override lazy val metaData: ThriftStructMetaData[AddrFailure] =
    ThriftStructMetaData(this, structFields, fieldInfos, Nil, structAnnotations)

  /**
   * Checks that all required fields are non-null.
   */
  def validate(_item: AddrFailure): _root_.scala.Unit = {
  }

  /**
   * Runs validateField on each field in declaration order and returns all issues as one list; an
   * empty list means none were found.
   */
  def validateNewInstance(item: AddrFailure): scala.Seq[Issue] = {
    val buf = scala.collection.mutable.ListBuffer.empty[Issue]
    buf ++= validateField(item.reason)
    buf ++= validateField(item.retryInSeconds)
    buf ++= validateField(item.name)
    buf.toList
  }

  /**
   * Returns a copy of the struct with passthrough fields removed.
   */
  def withoutPassthroughFields(original: AddrFailure): AddrFailure =
    // The three-argument constructor gives an empty passthrough map and empty flags, and name is
    // stripped recursively through NameRef.withoutPassthroughFields.
    new AddrFailure(
      reason = original.reason,
      retryInSeconds = original.retryInSeconds,
      name = NameRef.withoutPassthroughFields(original.name)
    )

  /**
   * Uses the same defaults listed in fieldInfos: reason "empty", retryInSeconds 0 and
   * NameRef.unsafeEmpty.
   */
  lazy val unsafeEmpty: AddrFailure = {
    val reason: String = "empty"
    val retryInSeconds: Int = 0
    val name: NameRef = NameRef.unsafeEmpty

    new AddrFailure(
      reason,
      retryInSeconds,
      name,
      TProtocols.NoPassthroughFields
    )
  }

  /**
   * Returns an empty builder for AddrFailure.
   */
  def newBuilder(): StructBuilder[AddrFailure] =
    // No base instance, so build throws InvalidFieldsException unless all three slots have been
    // set.
    new AddrFailureStructBuilder(_root_.scala.None, fieldTypes)

  override def encode(_item: AddrFailure, _oproto: TProtocol): _root_.scala.Unit = {
    // Delegates to write, so encoding goes through validation and appends the passthrough fields.
    _item.write(_oproto)
  }

  override def decode(_iprot: TProtocol): AddrFailure =
    decodeInternal(_iprot, false)

  private[this] def decodeInternal(_iprot: TProtocol, lazily: _root_.scala.Boolean): AddrFailure = {
    // A field missing from the input leaves reason or name null and retryInSeconds 0; decoding
    // does not reject the missing field.
    var reason: String = null
    var retryInSeconds: Int = 0
    var name: NameRef = null
    // Stays null until the first unknown field arrives, so structs with only known fields allocate
    // no builder.
    var _passthroughFields: Builder[(Short, TFieldBlob), Map[Short, TFieldBlob]] = null
    var _done = false

    _iprot.readStructBegin()
    do {
      val _field = _iprot.readFieldBegin()
      val _fieldType = _field.`type`
      if (_fieldType == TType.STOP) {
        _done = true
      } else {
        _field.id match {
          case 1 =>
            // Checks that the wire type matches the declared type before reading, so a mismatched
            // id is not read with the wrong reader.
            TProtocols.validateFieldType(TType.STRING, _fieldType, "reason")
            reason = _iprot.readString()
          case 2 =>
            TProtocols.validateFieldType(TType.I32, _fieldType, "retryInSeconds")
            retryInSeconds = _iprot.readI32()
          case 3 =>
            TProtocols.validateFieldType(TType.STRUCT, _fieldType, "name")
            name = NameRef.decode(_iprot)
          case _ =>
            // Any other id, for example 4, is captured as a raw blob keyed by its id instead of
            // being skipped.
            _passthroughFields = TProtocols.readPassthroughField(_iprot, _field, _passthroughFields)
        }
        _iprot.readFieldEnd()
      }
    } while (!_done)
    _iprot.readStructEnd()

    val _passthroughFieldsResult =
      // NoPassthroughFields is used when no unknown field was seen.
      if (_passthroughFields eq null) TProtocols.NoPassthroughFields
      else _passthroughFields.result()
    // The four-argument constructor sets flags to FailureFlags.Empty; decoded instances carry no
    // flags.
    new AddrFailure(
      reason,
      retryInSeconds,
      name,
      _passthroughFieldsResult
    )
  }

  def apply(
    reason: String,
    retryInSeconds: Int,
    name: NameRef
  ): AddrFailure =
    new AddrFailure(
      reason,
      retryInSeconds,
      name
    )

  /**
   * Always matches, exposing the three fields through toTuple.
   */
  def unapply(_item: AddrFailure): _root_.scala.Option[_root_.scala.Tuple3[String, Int, NameRef]] = _root_.scala.Some(_item.toTuple)
}

/**
 * Extends Exception, so it can be thrown directly; getMessage reports the reason.
 */
class AddrFailure(
    val reason: String,
    val retryInSeconds: Int,
    val name: NameRef,
    val _passthroughFields: Map[Short, TFieldBlob],
    val flags: Long)
  extends Exception
  with ThriftException
  with SourcedException
  with ThriftStruct
  with _root_.scala.Product3[String, Int, NameRef]
  with ValidatingThriftStruct[AddrFailure]
  with java.io.Serializable
  with FailureFlags[AddrFailure] {

  /**
   * Constructors chain as three-arg, to empty passthrough map, to FailureFlags.Empty.
   */
  def this(
    reason: String,
    retryInSeconds: Int,
    name: NameRef,
    _passthroughFields: Map[Short, TFieldBlob]
  ) = this(
    reason,
    retryInSeconds,
    name,
    _passthroughFields,
    FailureFlags.Empty
  )

  def this(
    reason: String,
    retryInSeconds: Int,
    name: NameRef
  ) = this(
    reason,
    retryInSeconds,
    name,
    Map.empty[Short, TFieldBlob]
  )

  /**
   * These Product3 accessors feed productIterator, which _equals, hashCode and toString rely on.
   */
  def _1: String = reason
  def _2: Int = retryInSeconds
  def _3: NameRef = name

  def toTuple: _root_.scala.Tuple3[String, Int, NameRef] = {
    _root_.scala.Tuple3(
      reason,
      retryInSeconds,
      name
    )
  }

  /**
   * Gets a field value encoded as a binary blob using TCompactProtocol.  If the specified field
   * is present in the passthrough map, that value is returned.  Otherwise, if the specified field
   * is known and not optional and set to None, then the field is serialized and returned.
   */
  def getFieldBlob(_fieldId: Short): _root_.scala.Option[TFieldBlob] = {
    // A passthrough entry wins over the known field, so a blob stored under id 1 shadows reason.
    val passedthroughValue = _passthroughFields.get(_fieldId)
    if (passedthroughValue.isDefined) {
      passedthroughValue
    } else {
      val _protos = TProtocols()
      // 32 bytes is only the initial capacity; the memory buffer grows as the field is written.
      val _buff = new TMemoryBuffer(32)
      val _oprot = new TCompactProtocol(_buff)

      val _fieldOpt: _root_.scala.Option[TField] = _fieldId match {
        case 1 =>
          // A null reason yields None, so getFieldBlob(1) after unsetReason returns None.
          if (reason ne null) {
            _oprot.writeString(reason)
            _root_.scala.Some(AddrFailure.ReasonField)
          } else {
            _root_.scala.None
          }
        case 2 =>
          // retryInSeconds is a primitive and has no unset state, so id 2 always produces a blob.
          _oprot.writeI32(retryInSeconds)
          _root_.scala.Some(AddrFailure.RetryInSecondsField)
        case 3 =>
          if (name ne null) {
            name.write(_oprot)
            _root_.scala.Some(AddrFailure.NameField)
          } else {
            _root_.scala.None
          }
        case _ => _root_.scala.None
      }
      if (_fieldOpt.isDefined) {
        // Wraps only the first length bytes of the buffer's backing array as the blob's payload.
        _root_.scala.Some(TFieldBlob(_fieldOpt.get, Buf.ByteArray.Owned(_buff.getArray, 0, _buff.length)))
      } else {
        _root_.scala.None
      }
    }
  }

  /**
   * Collects TCompactProtocol-encoded field values according to `getFieldBlob` into a map.
   */
  def getFieldBlobs(ids: TraversableOnce[Short]): Map[Short, TFieldBlob] =
    (ids.flatMap { id => getFieldBlob(id).map { fieldBlob => (id, fieldBlob) } }).toMap

  /**
   * Sets a field using a TCompactProtocol-encoded binary blob.  If the field is a known
   * field, the blob is decoded and the field is set to the decoded value.  If the field
   * is unknown and passthrough fields are enabled, then the blob will be stored in
   * _passthroughFields.
   */
  def setField(_blob: TFieldBlob): AddrFailure = {
    val _protos = TProtocols()
    var reason: String = this.reason
    var retryInSeconds: Int = this.retryInSeconds
    var name: NameRef = this.name
    var _passthroughFields = this._passthroughFields
    val _iprot = _blob.read
    _blob.id match {
      case 1 =>
        reason = _iprot.readString()
      case 2 =>
        retryInSeconds = _iprot.readI32()
      case 3 =>
        name = NameRef.decode(_iprot)
      // Unknown ids go into the passthrough map, replacing any blob already stored under that id;
      // this instance is unchanged.
      case _ => _passthroughFields += _root_.scala.Tuple2(_blob.id, _blob)
    }
    // The result is built with the four-argument constructor, so it carries FailureFlags.Empty
    // rather than this instance's flags.
    new AddrFailure(
      reason,
      retryInSeconds,
      name,
      _passthroughFields
    )
  }

  /**
   * If the specified field is optional, it is set to None.  Otherwise, if the field is
   * known, it is reverted to its default value; if the field is unknown, it is removed
   * from the passthroughFields map, if present.
   */
  def unsetField(_fieldId: Short): AddrFailure = {
    var reason: String = this.reason
    var retryInSeconds: Int = this.retryInSeconds
    var name: NameRef = this.name

    // Known ids reset reason and name to null, which write then omits, and retryInSeconds to 0;
    // for any id the passthrough entry is removed, so unsetField(7) only drops key 7.
    _fieldId match {
      case 1 =>
        reason = null
      case 2 =>
        retryInSeconds = 0
      case 3 =>
        name = null
      case _ =>
    }
    new AddrFailure(
      reason,
      retryInSeconds,
      name,
      _passthroughFields - _fieldId
    )
  }

  /**
   * If the specified field is optional, it is set to None.  Otherwise, if the field is
   * known, it is reverted to its default value; if the field is unknown, it is removed
   * from the passthroughFields map, if present.
   */
  def unsetReason: AddrFailure = unsetField(1)

  def unsetRetryInSeconds: AddrFailure = unsetField(2)

  def unsetName: AddrFailure = unsetField(3)


  /**
   * Validates first, writes reason and name only when non-null, always writes retryInSeconds, and
   * then hands the passthrough map to TProtocols.finishWritingStruct.
   */
  override def write(_oprot: TProtocol): _root_.scala.Unit = {
    AddrFailure.validate(this)
    val _protos = TProtocols()
    _oprot.writeStructBegin(AddrFailure.Struct)
    if (reason ne null) {
      _oprot.writeFieldBegin(AddrFailure.ReasonField)
      _oprot.writeString(reason)
      _oprot.writeFieldEnd()
    }
    _oprot.writeFieldBegin(AddrFailure.RetryInSecondsField)
    _oprot.writeI32(retryInSeconds)
    _oprot.writeFieldEnd()
    if (name ne null) {
      _oprot.writeFieldBegin(AddrFailure.NameField)
      name.write(_oprot)
      _oprot.writeFieldEnd()
    }
    TProtocols.finishWritingStruct(_oprot, _passthroughFields)
  }

  /**
   * Passthrough fields are kept by default, but flags are not a parameter, so the copy has empty
   * flags; copyWithFlags keeps the passthrough map and sets new flags.
   */
  def copy(
    reason: String = this.reason,
    retryInSeconds: Int = this.retryInSeconds,
    name: NameRef = this.name,
    _passthroughFields: Map[Short, TFieldBlob] = this._passthroughFields
  ): AddrFailure =
    new AddrFailure(
      reason,
      retryInSeconds,
      name,
      _passthroughFields
    )

  override def canEqual(other: Any): _root_.scala.Boolean = other.isInstanceOf[AddrFailure]

  /**
   * Compares the three fields element by element, then flags and passthrough fields; two instances
   * that differ only in flags are unequal.
   */
  private[this] def _equals(other: AddrFailure): _root_.scala.Boolean =
    this.productArity == other.productArity &&
    this.productIterator.sameElements(other.productIterator) &&
    this.flags == other.flags &&
    this._passthroughFields == other._passthroughFields

  override def equals(other: Any): _root_.scala.Boolean =
    canEqual(other) && _equals(other.asInstanceOf[AddrFailure])

  /**
   * Mixes the product hash with the flags hash; passthrough fields are left out, which still
   * agrees with equals because equal objects share the fields and flags that are hashed.
   */
  override def hashCode(): Int = {
    31 * _root_.scala.runtime.ScalaRunTime._hashCode(this) +
      _root_.java.lang.Long.hashCode(this.flags)
  }

  override def toString(): String = _root_.scala.runtime.ScalaRunTime._toString(this)

  /**
   * String.valueOf turns a null reason into the text "null" instead of returning null.
   */
  override def getMessage(): String = String.valueOf(reason)

  override def productPrefix: String = "AddrFailure"

  def _codec: ValidatingThriftStructCodec3[AddrFailure] = AddrFailure

  /**
   * Used by the FailureFlags support to produce flagged copies, keeping all fields and passthrough
   * data.
   */
  protected def copyWithFlags(flags: Long): AddrFailure =
    new AddrFailure(
      reason,
      retryInSeconds,
      name,
      _passthroughFields,
      flags
    )

  /**
   * Slots left unset in this builder fall back to this instance's values when build is called.
   */
  def newBuilder(): StructBuilder[AddrFailure] = new AddrFailureStructBuilder(_root_.scala.Some(this), AddrFailure.fieldTypes)
}

private[thriftscala] class AddrFailureStructBuilder(instance: _root_.scala.Option[AddrFailure], fieldTypes: IndexedSeq[ClassTag[_]])
  extends StructBuilder[AddrFailure](fieldTypes) {

  /**
   * A null slot in fieldArray means that field was never set on the builder.
   */
  def build(): AddrFailure = {
    val _fieldArray = fieldArray
    if (instance.isDefined) {
      // unset entries keep the value of the instance this builder was created from
      val instanceValue = instance.get
      AddrFailure(
        if (_fieldArray(0) == null) instanceValue.reason else _fieldArray(0).asInstanceOf[String],
        if (_fieldArray(1) == null) instanceValue.retryInSeconds else _fieldArray(1).asInstanceOf[Int],
        if (_fieldArray(2) == null) instanceValue.name else _fieldArray(2).asInstanceOf[NameRef]
      )
    } else {
      // Without a base instance every slot is required; setting only reason and name, for example,
      // throws here.
      if (_fieldArray.contains(null)) throw new InvalidFieldsException(structBuildError("AddrFailure"))
      AddrFailure(
        _fieldArray(0).asInstanceOf[String],
        _fieldArray(1).asInstanceOf[Int],
        _fieldArray(2).asInstanceOf[NameRef]
      )
    }
  }
}
