package io.buoyant.namerd.iface.thriftscala

import com.twitter.io.Buf
import com.twitter.scrooge.{
  InvalidFieldsException, LazyTProtocol, TFieldBlob, ThriftStruct, ThriftStructCodec3,
  ThriftStructField, ThriftStructFieldInfo, StructBuilder, StructBuilderFactory,
  ThriftStructMetaData, ValidatingThriftStruct,
  ValidatingThriftStructCodec3}
import com.twitter.scrooge.internal.TProtocols
import com.twitter.scrooge.validation.Issue
import java.nio.ByteBuffer
import org.apache.thrift.protocol._
import org.apache.thrift.transport.TMemoryBuffer
import scala.collection.mutable.Builder
import scala.reflect.{ClassTag, classTag}


object Addr extends ValidatingThriftStructCodec3[Addr] with StructBuilderFactory[Addr] {
  private[this] val _protos: TProtocols = TProtocols()
  val Struct = new TStruct("Addr")
  val StampField = new TField("stamp", TType.STRING, 1)
  val StampFieldManifest = manifest[ByteBuffer]
  val ValueField = new TField("value", TType.STRUCT, 2)
  val ValueFieldManifest = manifest[AddrVal]

  lazy val fieldInfos: List[ThriftStructFieldInfo] = List(
    new ThriftStructFieldInfo(
      StampField,
      false,
      false,
      StampFieldManifest,
      None,
      None,
      Map.empty,
      Map.empty,
      None,
      Option(null)
    ),
    new ThriftStructFieldInfo(
      ValueField,
      false,
      false,
      ValueFieldManifest,
      None,
      None,
      Map.empty,
      Map.empty,
      None,
      Option(AddrVal.unsafeEmpty)
    )
  )

  val structAnnotations: Map[String, String] =
    Map.empty[String, String]

  /**
   * The order must match the slot indices that AddrStructBuilder.build reads: 0 for stamp, 1 for
   * value.
   */
  private val fieldTypes: IndexedSeq[ClassTag[_]] = IndexedSeq(
    classTag[ByteBuffer],
    classTag[AddrVal]
  )

  private[this] val structFields: Seq[ThriftStructField[Addr]] = Seq(
    new ThriftStructField[Addr](
      StampField,
      _root_.scala.Some(StampFieldManifest),
      classOf[Addr]) {
        def getValue[R](struct: Addr): R = struct.stamp.asInstanceOf[R]
    },
    new ThriftStructField[Addr](
      ValueField,
      _root_.scala.Some(ValueFieldManifest),
      classOf[Addr]) {
        def getValue[R](struct: Addr): R = struct.value.asInstanceOf[R]
    }
  )

  override lazy val metaData: ThriftStructMetaData[Addr] =
    ThriftStructMetaData(this, structFields, fieldInfos, Nil, structAnnotations)

  /**
  * Checks that all required fields are non-null.
  */
  def validate(_item: Addr): Unit = {
  }

  /**
   * Checks that the struct is a valid as a new instance. If there are any missing required or
   * construction required fields, return a non-empty Seq of the respective issues.
   *
   * @note  Fields with default values that are not set to an explicit value will pass validation as
   * they will be set to their default value.
   */
  override def validateNewInstance(item: Addr): scala.Seq[Issue] = {
    val buf = scala.collection.mutable.ListBuffer.empty[Issue]
    buf ++= validateField(item.stamp)
    buf ++= validateField(item.value)
    buf.toList
  }

  def withoutPassthroughFields(original: Addr): Addr =
    new Immutable(
      stamp =
        {
          val field = original.stamp
          field
        },
      value =
        {
          val field = original.value
          // Unknown fields are stripped from the nested value too. stamp holds no struct, so it is
          // kept as is.
          AddrVal.withoutPassthroughFields(field)
        }
    )

  lazy val unsafeEmpty: Addr = {
    val stamp: ByteBuffer = null
    // stamp stays null, so writing this instance emits only the value field.
    val value: AddrVal = AddrVal.unsafeEmpty

    new Immutable(
      stamp,
      value,
      TProtocols.NoPassthroughFields
    )
  }

  def newBuilder(): StructBuilder[Addr] = new AddrStructBuilder(_root_.scala.None, fieldTypes)

  override def encode(_item: Addr, _oproto: TProtocol): Unit = {
    _item.write(_oproto)
  }

  override def decode(_iprot: TProtocol): Addr = {
    _iprot match {
      // Only a LazyTProtocol exposes the buffer and offsets that LazyImmutable needs.
      case i: LazyTProtocol => decodeInternal(i, true)
      case i => decodeInternal(i, false)
    }
  }

  private[thriftscala] def eagerDecode(_iprot: TProtocol): Addr = {
    decodeInternal(_iprot, false)
  }

  private[this] def decodeInternal(_iprot: TProtocol, lazily: Boolean): Addr = {
    var stamp: ByteBuffer = null
    var value: AddrVal = null

    var _passthroughFields: Builder[(Short, TFieldBlob), Map[Short, TFieldBlob]] = null
    // The loop ends only on a STOP field, so fields may arrive in any order.
    var _done = false
    // the start offset is only tracked when decoding lazily
    val _start_offset = if (lazily) _iprot.asInstanceOf[LazyTProtocol].offset else -1

    _iprot.readStructBegin()
    do {
      val _field = _iprot.readFieldBegin()
      val _fieldType = _field.`type`
      if (_fieldType == TType.STOP) {
        _done = true
      } else {
        _field.id match {
          case 1 =>
            // A known id arriving with a different wire type is rejected here rather than being
            // misread.
            TProtocols.validateFieldType(TType.STRING, _fieldType, "stamp")
            stamp = _iprot.readBinary()
          case 2 =>
            TProtocols.validateFieldType(TType.STRUCT, _fieldType, "value")
            value = AddrVal.decode(_iprot)
          case _ =>
            // Fields with unknown ids are kept as blobs so that write can emit them again. The
            // builder stays null until the first unknown field arrives.
            _passthroughFields = TProtocols.readPassthroughField(_iprot, _field, _passthroughFields)
        }
        // Every non-STOP field, including passthrough ones, needs its end marker consumed before
        // the next readFieldBegin.
        _iprot.readFieldEnd()
      }
    } while (!_done)
    _iprot.readStructEnd()

    val _passthroughFieldsResult =
      // With no unknown fields, the shared empty map is used and no builder result is needed.
      if (_passthroughFields eq null) TProtocols.NoPassthroughFields
      else _passthroughFields.result()
    if (lazily) {
      val _lazyProt = _iprot.asInstanceOf[LazyTProtocol]
      new LazyImmutable(
        _lazyProt,
        _lazyProt.buffer,
        _start_offset,
        _lazyProt.offset,
        stamp,
        value,
        _passthroughFieldsResult
      )
    } else {
      new Immutable(
        stamp,
        value,
        _passthroughFieldsResult
      )
    }
  }

  /**
   * Returns a Addr with all required fields set to the given values.
   */
  def apply(
    stamp: ByteBuffer,
    value: AddrVal
  ): Addr = new Immutable(
    stamp,
    value
  )

  def unapply(_item: Addr): _root_.scala.Option[scala.Tuple2[ByteBuffer, AddrVal]] =
    // Every Addr matches, whatever its field values, including null.
    _root_.scala.Some(_item.toTuple)


  object Immutable extends ThriftStructCodec3[Addr] {
    override def encode(_item: Addr, _oproto: TProtocol): Unit = { _item.write(_oproto) }
    /**
     * Decoding through this codec still goes through Addr.decode, so lazy decoding applies here as
     * well.
     */
    override def decode(_iprot: TProtocol): Addr = Addr.decode(_iprot)
    override lazy val metaData: ThriftStructMetaData[Addr] = Addr.metaData
  }

  /**
   * The default read-only implementation of Addr.  You typically should not need to
   * directly reference this class; instead, use the Addr.apply method to construct
   * new instances.
   */
  class Immutable(
      val stamp: ByteBuffer,
      val value: AddrVal,
      override val _passthroughFields: Map[Short, TFieldBlob])
    extends Addr {
    def this(
      stamp: ByteBuffer,
      value: AddrVal
    ) = this(
      stamp,
      value,
      Map.empty
    )
  }

  /**
   * Immutable variant that keeps the encoded bytes it was decoded from,
   * so that it can be written back out without re-encoding.
   */
  private[this] class LazyImmutable(
    _proto: LazyTProtocol,
    _buf: Array[Byte],
    _start_offset: Int,
    _end_offset: Int,
    val stamp: ByteBuffer,
  val value: AddrVal,
    override val _passthroughFields: Map[Short, TFieldBlob])
  extends Addr {

    /**
     * Override the super hash code to make it a lazy val rather than def.
     *
     * Calculating the hash code can be expensive, caching it where possible
     * can provide significant performance wins.  (Key in a hash map for instance).
     * Usually not safe since the normal constructor will accept a mutable map or
     * set as an arg
     * Here however we control how the object is generated, so we are guaranteed
     * the hash code will change iff the object is altered.
     */
    override lazy val hashCode: Int = super.hashCode

    /**
     * Writes the original encoded bytes directly when the protocol supports raw writes.
     */
    override def write(_oprot: TProtocol) : scala.Unit = {
      _oprot match {
        case _oprot: LazyTProtocol =>
          // The span between the two offsets is the whole encoded struct, so it is copied without
          // re-encoding. For example, offsets 10 and 42 copy 32 bytes. Unknown fields come along
          // because they lie inside that span.
          _oprot.writeRaw(_buf, _start_offset, _end_offset - _start_offset)
        case _ => super.write(_oprot)
      }
    }
  }

}

trait Addr
  extends ThriftStruct
  with scala.Product2[ByteBuffer, AddrVal]
  with ValidatingThriftStruct[Addr]
  with java.io.Serializable
{
  import Addr._

  def stamp: ByteBuffer
  def value: AddrVal

  def _passthroughFields: Map[Short, TFieldBlob] = Map.empty[Short, TFieldBlob]

  /**
   * This product order (stamp, then value) drives equals, hashCode and toString.
   */
  def _1 = stamp
  def _2 = value

  def toTuple: _root_.scala.Tuple2[ByteBuffer, AddrVal] = _root_.scala.Tuple2[ByteBuffer, AddrVal](
    stamp,
    value
  )

  /**
   * Gets a field value encoded as a binary blob using TCompactProtocol.  If the specified field
   * is present in the passthrough map, that value is returned.  Otherwise, if the specified field
   * is known and not optional and set to None, then the field is serialized and returned.
   */
  def getFieldBlob(_fieldId: Short): _root_.scala.Option[TFieldBlob] = {
    // A passthrough entry wins over the typed fields for the same id.
    val passedthroughValue = _passthroughFields.get(_fieldId)
    if (passedthroughValue.isDefined) {
      passedthroughValue
    } else {
      val _protos: TProtocols = TProtocols()
      val _buff = new TMemoryBuffer(32)
      val _oprot = new TCompactProtocol(_buff)

      val _fieldOpt: _root_.scala.Option[TField] =
        _fieldId match {
          case 1 =>
            // A null field has no blob, which matches write leaving it out.
            if (stamp ne null) {
              _oprot.writeBinary(stamp)
              _root_.scala.Some(Addr.StampField)
            } else {
              _root_.scala.None
            }
          case 2 =>
            if (value ne null) {
              value.write(_oprot)
              _root_.scala.Some(Addr.ValueField)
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
  def getFieldBlobs(ids: TraversableOnce[Short]): Map[Short, TFieldBlob] =
    (ids flatMap { id => getFieldBlob(id) map { (id, _) } }).toMap

  /**
   * Sets a field using a TCompactProtocol-encoded binary blob.  If the field
   * is a known field, the blob is decoded and the resulting typed value is set.
   * If the field is not known, the blob is added to the passthrough fields.
   */
  def setField(_blob: TFieldBlob): Addr = {
    val _protos: TProtocols = TProtocols()
    var stamp: ByteBuffer = this.stamp
    var value: AddrVal = this.value
    var _passthroughFields = this._passthroughFields
    val _iprot = _blob.read
    // A known id is decoded from the blob and replaces the current value. All other fields carry
    // over.
    _blob.id match {
      case 1 =>
        stamp = _iprot.readBinary()
      case 2 =>
        value = AddrVal.decode(_iprot)
      // An unknown id is stored as the raw blob and is re-emitted on write.
      case _ => _passthroughFields += ((_blob.id, _blob))
    }
    new Immutable(
      stamp,
      value,
      _passthroughFields
    )
  }

  /**
   * If the specified field is optional, it is set to None.  Otherwise, if the field is
   * known, it is reverted to its default value; if the default value is not set,
   * then the field is set to its type's default value for objects.  Otherwise, if the
   * field is unknown, it is removed from the passthroughFields map.
   */
  def unsetField(_fieldId: Short): Addr = {
    var stamp: ByteBuffer = this.stamp
    var value: AddrVal = this.value

    _fieldId match {
      case 1 =>
        // Unset here means null. A later write then omits the field; it is not refilled from a
        // default.
        stamp = null
      case 2 =>
        value = null
      // Unknown ids change no typed field; they are only dropped from the passthrough map below.
      case _ =>
    }
    new Immutable(
      stamp,
      value,
      _passthroughFields - _fieldId
    )
  }

  def unsetStamp: Addr = unsetField(1)

  def unsetValue: Addr = unsetField(2)


  override def write(_oprot: TProtocol): Unit = {
    Addr.validate(this)
    val _protos: TProtocols = TProtocols()
    _oprot.writeStructBegin(Struct)
    // A null field is left off the wire entirely. Decoding such bytes gives null back for that
    // field.
    if (stamp ne null) {
      _oprot.writeFieldBegin(StampField)
      _oprot.writeBinary(stamp)
      _oprot.writeFieldEnd()
    }
    if (value ne null) {
      _oprot.writeFieldBegin(ValueField)
      value.write(_oprot)
      _oprot.writeFieldEnd()
    }
    // Passthrough fields are written after the known ones, before the struct is closed.
    TProtocols.finishWritingStruct(_oprot, _passthroughFields)
  }

  def copy(
    stamp: ByteBuffer = this.stamp,
    value: AddrVal = this.value,
    _passthroughFields: Map[Short, TFieldBlob] = this._passthroughFields
  ): Addr =
    new Immutable(
      stamp,
      value,
      _passthroughFields
    )

  /**
   * Any Addr can match, so a LazyImmutable equals an Immutable with the same contents.
   */
  override def canEqual(other: Any): Boolean = other.isInstanceOf[Addr]

  private[this] def _equals(other: Addr): Boolean =
    // Passthrough fields take part in equality. Two Addrs with the same stamp and value but
    // different unknown fields are unequal.
    productArity == other.productArity &&
      productIterator.sameElements(other.productIterator) &&
      _passthroughFields == other._passthroughFields

  override def equals(other: Any): Boolean =
    canEqual(other) &&
      _equals(other.asInstanceOf[Addr])

  override def hashCode(): Int = {
    _root_.scala.runtime.ScalaRunTime._hashCode(this)
  }

  override def toString(): String = {
    _root_.scala.runtime.ScalaRunTime._toString(this)
  }


  override def productPrefix: String = "Addr"

  def _codec: ValidatingThriftStructCodec3[Addr] = Addr

  def newBuilder(): StructBuilder[Addr] = new AddrStructBuilder(_root_.scala.Some(this), fieldTypes)
}

private[thriftscala] class AddrStructBuilder(instance: Option[Addr], fieldTypes: IndexedSeq[ClassTag[_]])
  extends StructBuilder[Addr](fieldTypes)
{
  def build(): Addr = {
    val _fieldArray = fieldArray
    if (instance.isDefined) {
      val instanceValue = instance.get
      // Slots that were not set fall back to the base instance's current values.
      Addr(
        if (_fieldArray(0) == null) instanceValue.stamp else _fieldArray(0).asInstanceOf[ByteBuffer],
        if (_fieldArray(1) == null) instanceValue.value else _fieldArray(1).asInstanceOf[AddrVal]
      )
    } else {
      // Without a base instance, a null slot means the field was never set, so both fields must be
      // supplied.
      if (_fieldArray.contains(null)) throw new InvalidFieldsException(structBuildError("Addr"))
      Addr(
        _fieldArray(0).asInstanceOf[ByteBuffer],
        _fieldArray(1).asInstanceOf[AddrVal]
      )
    }
  }
}
