/*
 * Models a Thrift exception that reports a failed bind, carrying a reason, a retry delay in
 * seconds, a NameRef and a namespace string. The companion object is the codec. It writes the
 * struct to a TProtocol and reads it back. While reading, it checks the wire type of ids 1 to 4
 * and keeps any other id as a raw passthrough blob, which write emits again after the known
 * fields. Instances are never changed in place: setField, unsetField, copy and the builder each
 * return a new BindFailure. FailureFlags values take part in equality and hashing.
 */
package io.buoyant.namerd.iface.thriftscala

import com.twitter.finagle.{SourcedException, FailureFlags}
import com.twitter.scrooge._
import scala.collection.mutable.Builder
import scala.reflect.{ClassTag, classTag}
import org.apache.thrift.protocol._
import org.apache.thrift.transport.TMemoryBuffer
import com.twitter.io.Buf
import com.twitter.scrooge.internal.TProtocols

/**
 * reason, name and ns use null to mean unset. retryInSeconds is a primitive Int, so it always
 * holds a value, and 0 stands for unset.
 */
class BindFailure(
  val reason: String,
  val retryInSeconds: Int,
  val name: NameRef,
  val ns: String,
  val _passthroughFields: Map[Short, TFieldBlob],
  val flags: Long
)
  extends ThriftException
  with SourcedException
  with ThriftStruct
  with Product4[String, Int, NameRef, String]
  with ValidatingThriftStruct[BindFailure]
  with Serializable
  with FailureFlags[BindFailure]
{
  /**
   * Fills flags with FailureFlags.Empty, so anything built through this path starts with no
   * failure flags.
   */
  def this(
    reason: String,
    retryInSeconds: Int,
    name: NameRef,
    ns: String,
    _passthroughFields: Map[Short, TFieldBlob]
  ) = {
    this(
      reason,
      retryInSeconds,
      name,
      ns,
      _passthroughFields,
      FailureFlags.Empty
    )
  }
  /**
   * Fills passthrough with an empty map, so no unknown fields are carried or written back out.
   */
  def this(
    reason: String,
    retryInSeconds: Int,
    name: NameRef,
    ns: String
  ) = {
    this(
      reason,
      retryInSeconds,
      name,
      ns,
      Map.empty
    )
  }

  /**
   * These accessors follow field-id order. productIterator walks them in that order for equals,
   * hashCode and toString.
   */
  def _1 = reason
  def _2 = retryInSeconds
  def _3 = name
  def _4 = ns
  def toTuple = {
    (
      reason,
      retryInSeconds,
      name,
      ns
    )
  }


  /**
   * Returns a stored passthrough blob first, so an id held there is never re-encoded. Otherwise it
   * encodes only that field's value with TCompactProtocol into a growable buffer that starts at 32
   * bytes. A null reference field gives None, id 2 always gives a blob, and any other unknown id
   * gives None. For example, id 2 with retryInSeconds 5 yields RetryInSecondsField plus the
   * compact encoding of 5.
   */
  def getFieldBlob(_fieldId: Short): _root_.scala.Option[TFieldBlob] = {
    val passedthroughValue = _passthroughFields.get(_fieldId)
    if (passedthroughValue.isDefined) {
        passedthroughValue
    } else {
      val _protocols = TProtocols()
      
      val _buff = new TMemoryBuffer(32)
      val _oprot = new TCompactProtocol(_buff)

      ((_fieldId: @_root_.scala.annotation.switch) match {
        case 1 => {
          if (reason ne null) {

            _oprot.writeString(reason)
            _root_.scala.Some(BindFailure.ReasonField)
          } else {
            _root_.scala.None
          }
        }
        case 2 => {
          

          _oprot.writeI32(retryInSeconds)
          _root_.scala.Some(BindFailure.RetryInSecondsField)
        }
        case 3 => {
          if (name ne null) {

            name.write(_oprot)
            _root_.scala.Some(BindFailure.NameField)
          } else {
            _root_.scala.None
          }
        }
        case 4 => {
          if (ns ne null) {

            _oprot.writeString(ns)
            _root_.scala.Some(BindFailure.NsField)
          } else {
            _root_.scala.None
          }
        }
        case _ => _root_.scala.None
      }).map { field =>
        // Wraps only the first _buff.length bytes, because getArray can return a backing array
        // longer than the data written.
        new TFieldBlob(field, Buf.ByteArray.Owned(_buff.getArray, 0, _buff.length))
      }
    }
  }

  /**
   * Ids that produce None are dropped from the result. A repeated id collapses into one map key.
   */
  def getFieldBlobs(ids: TraversableOnce[Short]): Map[Short, TFieldBlob] = {
    ids.flatMap { id =>
      getFieldBlob(id).map { field =>
        (id -> field)
      }
    }.toMap
  }

  /**
   * Reads the blob with its own protocol. Ids 1 to 4 replace the matching value. Any other id is
   * added to passthrough, replacing an earlier blob with the same id. The result is built without
   * flags, so it has FailureFlags.Empty.
   */
  def setField(_blob: TFieldBlob): BindFailure = {
    val _protocols = TProtocols()
    var reason: String = this.reason
    var retryInSeconds: Int = this.retryInSeconds
    var name: NameRef = this.name
    var ns: String = this.ns
    var _passthroughFields = this._passthroughFields
    val _iprot = _blob.read
    _blob.id match {
      case 1 => {
        reason = _iprot.readString()
      }
      case 2 => {
        retryInSeconds = _iprot.readI32()
      }
      case 3 => {
        name = NameRef.decode(_iprot)
      }
      case 4 => {
        ns = _iprot.readString()
      }
      case _ => _passthroughFields += (_blob.id -> _blob)
    }
    new BindFailure(
      reason,
      retryInSeconds,
      name,
      ns,
      _passthroughFields
    )
  }

  /**
   * Reference fields go back to null and retryInSeconds goes back to 0. The id is also removed
   * from passthrough, so unsetField(7) keeps all four fields and only drops a stored blob with id
   * 7.
   */
  def unsetField(_fieldId: Short): BindFailure = {
    var reason: String = this.reason
    var retryInSeconds: Int = this.retryInSeconds
    var name: NameRef = this.name
    var ns: String = this.ns

    (_fieldId: @_root_.scala.annotation.switch) match {
      case 1 => reason = null
      case 2 => retryInSeconds = 0
      case 3 => name = null
      case 4 => ns = null
      case _ =>
    }
    new BindFailure(
      reason,
      retryInSeconds,
      name,
      ns,
      _passthroughFields - _fieldId
    )
  }

  def unsetReason: BindFailure = unsetField(1)
  def unsetRetryInSeconds: BindFailure = unsetField(2)
  def unsetName: BindFailure = unsetField(3)
  def unsetNs: BindFailure = unsetField(4)

  /**
   * Writes fields in id order. reason, name and ns are skipped when null, but retryInSeconds is
   * always written, even when it is 0. After the known fields, the passthrough blobs are handed to
   * TProtocols.finishWritingStruct to close the struct.
   */
  override def write(_oprot: TProtocol): Unit = {
    BindFailure.validate(this)
    val _protocols = TProtocols()
    _oprot.writeStructBegin(BindFailure.Struct)
    if (reason ne null) {
      _oprot.writeFieldBegin(BindFailure.ReasonField)
      _oprot.writeString(reason)
      _oprot.writeFieldEnd()
    }
    _oprot.writeFieldBegin(BindFailure.RetryInSecondsField)
    _oprot.writeI32(retryInSeconds)
    _oprot.writeFieldEnd()
    if (name ne null) {
      _oprot.writeFieldBegin(BindFailure.NameField)
      name.write(_oprot)
      _oprot.writeFieldEnd()
    }
    if (ns ne null) {
      _oprot.writeFieldBegin(BindFailure.NsField)
      _oprot.writeString(ns)
      _oprot.writeFieldEnd()
    }
    TProtocols.finishWritingStruct(_oprot, _passthroughFields)
  }

  /**
   * Builds through the five-argument constructor, so the copy has FailureFlags.Empty whatever
   * flags this instance held.
   */
  def copy(
    reason: String = this.reason,
    retryInSeconds: Int = this.retryInSeconds,
    name: NameRef = this.name,
    ns: String = this.ns,
    _passthroughFields: Map[Short, TFieldBlob] = this._passthroughFields
  ): BindFailure =
    new BindFailure(
      reason,
      retryInSeconds,
      name,
      ns,
      _passthroughFields
    )

  override def canEqual(other: Any): Boolean = other.isInstanceOf[BindFailure]

  /**
   * Compares the four product fields in order, then flags, then passthrough maps. Two failures
   * with equal fields but different flags are therefore not equal.
   */
  private[this] def _equals(other: BindFailure): Boolean =
    productArity == other.productArity &&
      productIterator.sameElements(other.productIterator) &&
      flags == other.flags &&
      _passthroughFields == other._passthroughFields

  override def equals(other: Any): Boolean =
    canEqual(other) &&
      _equals(other.asInstanceOf[BindFailure])

  /**
   * Adds flags into the product hash so that hashing agrees with _equals, which also compares
   * flags.
   */
  override def hashCode(): Int = {
    31 * scala.runtime.ScalaRunTime._hashCode(this) + flags.hashCode
  }

  override def toString(): String = {
    scala.runtime.ScalaRunTime._toString(this)
  }

  /**
   * String.valueOf turns a null reason into the text "null" instead of throwing.
   */
  override def getMessage(): String = String.valueOf(reason)

  override def productPrefix: String = "BindFailure"

  def _codec: ValidatingThriftStructCodec3[BindFailure] = BindFailure

  /**
   * In this class, this is the only call that passes a flags value to the primary constructor.
   * FailureFlags uses it to make flagged copies.
   */
  protected def copyWithFlags(flags: Long): BindFailure =
    new BindFailure(reason, retryInSeconds, name, ns, _passthroughFields, flags)

  /**
   * Seeds the builder with this instance, so any slot left unset falls back to the current value.
   */
  def newBuilder(): StructBuilder[BindFailure] = new BindFailureStructBuilder(Some(this), BindFailure.fieldTypes)
}

/**
 * Holds the wire descriptors, reflection metadata, the empty instance and the decode logic shared
 * by all instances.
 */
object BindFailure extends ValidatingThriftStructCodec3[BindFailure] with StructBuilderFactory[BindFailure] with Serializable {
  private[this] val _protos = TProtocols()
  val Struct = new TStruct("BindFailure")
  /**
   * Ids and types here must match both write and the validateFieldType checks in decodeInternal.
   * Changing one without the others breaks round-tripping.
   */
  val ReasonField = new TField("reason", TType.STRING, 1)
  val ReasonFieldManifest = manifest[String]
  val RetryInSecondsField = new TField("retryInSeconds", TType.I32, 2)
  val RetryInSecondsFieldManifest = manifest[Int]
  val NameField = new TField("name", TType.STRUCT, 3)
  val NameFieldManifest = manifest[NameRef]
  val NsField = new TField("ns", TType.STRING, 4)
  val NsFieldManifest = manifest[String]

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
    ),
    new ThriftStructFieldInfo(
      NsField,
      false,
      false,
      NsFieldManifest,
      _root_.scala.None,
      _root_.scala.None,
      Map.empty[String, String],
      Map.empty[String, String],
      _root_.scala.None,
      _root_.scala.Option("empty")
    )
  )

  val structAnnotations: Map[String, String] =
    Map.empty[String, String]

  /**
   * Order must match builder slots 0 to 3 as read in BindFailureStructBuilder.build.
   */
  private val fieldTypes: IndexedSeq[ClassTag[_]] = IndexedSeq(
    classTag[String],
    classTag[Int],
    classTag[NameRef],
    classTag[String]
  )

  /**
   * Each getValue casts the field to the caller's R without checking it, so the caller must ask
   * for the field's real type.
   */
  private[this] val structFields: Seq[ThriftStructField[BindFailure]] = Seq(
    new ThriftStructField[BindFailure](
      ReasonField,
      _root_.scala.Some(ReasonFieldManifest),
      classOf[BindFailure]) {
        override def getValue[R](struct: BindFailure): R = struct.reason.asInstanceOf[R]
    },
    new ThriftStructField[BindFailure](
      RetryInSecondsField,
      _root_.scala.Some(RetryInSecondsFieldManifest),
      classOf[BindFailure]) {
        override def getValue[R](struct: BindFailure): R = struct.retryInSeconds.asInstanceOf[R]
    },
    new ThriftStructField[BindFailure](
      NameField,
      _root_.scala.Some(NameFieldManifest),
      classOf[BindFailure]) {
        override def getValue[R](struct: BindFailure): R = struct.name.asInstanceOf[R]
    },
    new ThriftStructField[BindFailure](
      NsField,
      _root_.scala.Some(NsFieldManifest),
      classOf[BindFailure]) {
        override def getValue[R](struct: BindFailure): R = struct.ns.asInstanceOf[R]
    }
  )

  /**
   * Lazy, so fieldInfos and the NameRef default it holds are only built on first use.
   */
  override lazy val metaData: ThriftStructMetaData[BindFailure] =
    ThriftStructMetaData(this, structFields, fieldInfos, Nil, structAnnotations)

  /**
   * Checks that all required fields are non-null.
   */
  def validate(_item: BindFailure): Unit = {
  }

  /**
   * Gathers the issues from validateField for each field in declaration order. An empty list means
   * no issue was found.
   */
  def validateNewInstance(item: BindFailure): scala.Seq[com.twitter.scrooge.validation.Issue] = {
    val buf = scala.collection.mutable.ListBuffer.empty[com.twitter.scrooge.validation.Issue]
    buf ++= validateField(item.reason)
    buf ++= validateField(item.retryInSeconds)
    buf ++= validateField(item.name)
    buf ++= validateField(item.ns)
    buf.toList
  }

  /**
   * Creates a new instance with all default values.
   */
  lazy val unsafeEmpty: BindFailure =
    // Uses the same defaults that fieldInfos advertises: "empty", 0, NameRef.unsafeEmpty and
    // "empty".
    new BindFailure(
      reason = "empty",
      retryInSeconds = 0,
      name = NameRef.unsafeEmpty,
      ns = "empty",
      _passthroughFields = TProtocols.NoPassthroughFields
  )

  /**
   * Creates an instance with no passthrough fields and with FailureFlags.Empty.
   */
  def apply(
    reason: String,
    retryInSeconds: Int,
    name: NameRef,
    ns: String
  ): BindFailure =
    new BindFailure(
      reason,
      retryInSeconds,
      name,
      ns
    )

  /**
   * Always returns Some, so a pattern match on BindFailure(...) never fails because of unapply.
   */
  def unapply(_item: BindFailure): _root_.scala.Option[(String, Int, NameRef, String)] =
    _root_.scala.Some(_item.toTuple)

  def newBuilder(): StructBuilder[BindFailure] = new BindFailureStructBuilder(None, BindFailure.fieldTypes)

  /**
   * Goes through write, so validate runs before any bytes are written.
   */
  override def encode(_item: BindFailure, _oproto: TProtocol): Unit = {
    _item.write(_oproto)
  }

  /**
   * Fields missing from the input keep their start values: null, or 0 for retryInSeconds. An
   * absent retry therefore cannot be told apart from an explicit 0. The passthrough builder stays
   * null until the first unknown id shows up.
   */
  private[this] def decodeInternal(_iprot: TProtocol, lazily: _root_.scala.Boolean): BindFailure = {
    var reason: String = null
    var retryInSeconds: Int = 0
    var name: NameRef = null
    var ns: String = null
    var _passthroughFields: Builder[(Short, TFieldBlob), Map[Short, TFieldBlob]] = null
    var _done = false

    _iprot.readStructBegin()
    while (!_done) {
      val _field = _iprot.readFieldBegin()
      val _fieldType = _field.`type`
      // A STOP header marks the end of the fields and carries no readFieldEnd.
      if (_fieldType == TType.STOP) {
        _done = true
      } else {
        _field.id match {
          case 1 =>
            // Checks the wire type before reading, so a known id sent with the wrong type is
            // rejected instead of read as garbage.
            TProtocols.validateFieldType(TType.STRING, _fieldType, "reason")
            reason = _iprot.readString()
          case 2 =>
            TProtocols.validateFieldType(TType.I32, _fieldType, "retryInSeconds")
            retryInSeconds = _iprot.readI32()
          case 3 =>
            TProtocols.validateFieldType(TType.STRUCT, _fieldType, "name")
            name = NameRef.decode(_iprot)
          case 4 =>
            TProtocols.validateFieldType(TType.STRING, _fieldType, "ns")
            ns = _iprot.readString()
          case _ =>
            // Keeps the raw field as a blob, creating the builder on first use, so that write can
            // emit it again unchanged.
            _passthroughFields = TProtocols.readPassthroughField(_iprot, _field, _passthroughFields)
        }
        // Only runs for real fields, pairing each readFieldBegin that was not a STOP.
        _iprot.readFieldEnd()
      }
    }
    _iprot.readStructEnd()

    // A null builder means no unknown field appeared, so the shared NoPassthroughFields is used.
    new BindFailure(
      reason,
      retryInSeconds,
      name,
      ns,
      if (_passthroughFields == null)
        TProtocols.NoPassthroughFields
      else
        _passthroughFields.result()
    )
  }

  /**
   * Always passes false for lazily, so decoding runs once, straight through.
   */
  override def decode(_iprot: TProtocol): BindFailure =
    decodeInternal(_iprot, false)

  /**
   * Drops passthrough at this level and, through NameRef.withoutPassthroughFields, inside name
   * too. Flags are reset to FailureFlags.Empty.
   */
  def withoutPassthroughFields(original: BindFailure): BindFailure =
    new BindFailure(
      reason = original.reason,
      retryInSeconds = original.retryInSeconds,
      name = NameRef.withoutPassthroughFields(original.name),
      ns = original.ns
    )
}

/**
 * Slots follow fieldTypes order: 0 is reason, 1 is retryInSeconds, 2 is name and 3 is ns.
 */
private[thriftscala] class BindFailureStructBuilder(instance: Option[BindFailure], fieldTypes: IndexedSeq[ClassTag[_]]) extends StructBuilder[BindFailure](fieldTypes) {
  /**
   * When seeded from an instance, a null slot keeps that instance's value. For example, with only
   * slot 0 set to "y", the result changes reason to "y" and keeps the rest. The result is built
   * through apply, so the seed's passthrough fields and flags are not carried over.
   */
  def build(): BindFailure = {
    val _fieldArray = fieldArray
    if(this.instance.isDefined) {
      val _instance = this.instance.get
      BindFailure(
        if (null == _fieldArray(0)) _instance.reason else _fieldArray(0).asInstanceOf[String],
        if (null == _fieldArray(1)) _instance.retryInSeconds else _fieldArray(1).asInstanceOf[Int],
        if (null == _fieldArray(2)) _instance.name else _fieldArray(2).asInstanceOf[NameRef],
        if (null == _fieldArray(3)) _instance.ns else _fieldArray(3).asInstanceOf[String]
      )
    } else {
      // Without a seed instance, every slot must be set, including the Int slot. Otherwise the
      // build throws InvalidFieldsException.
      if(_fieldArray.contains(null)) throw new InvalidFieldsException(structBuildError("BindFailure"))
      BindFailure(
        _fieldArray(0).asInstanceOf[String],
        _fieldArray(1).asInstanceOf[Int],
        _fieldArray(2).asInstanceOf[NameRef],
        _fieldArray(3).asInstanceOf[String]
      )
    }
  }
}
