/*
 * Defines a Thrift struct with a binary `stamp` (field id 1) and a string `dtab` (field id 2),
 * plus its companion codec. Given a `LazyTProtocol`, the decoder produces a `LazyImmutable`. That
 * object stores the offset of `dtab` and the byte range of the whole struct, and decodes the
 * string only when it is read. Any other protocol produces a plain `Immutable`. Field ids other
 * than 1 and 2 are kept as raw passthrough blobs and handed back to the protocol when writing. The
 * trait supplies writing, per-field blob get, set and unset, and equality over both fields plus
 * the passthrough map; every modifying call returns a new `Immutable`.
 */
package io.buoyant.namerd.iface.thriftscala

import java.nio.ByteBuffer
import scala.collection.immutable.{Map => immutable$Map}
import com.twitter.io.Buf
import com.twitter.scrooge.{
  TFieldBlob, ThriftStruct, ThriftStructMetaData, LazyTProtocol,
  StructBuilder, StructBuilderFactory, ValidatingThriftStructCodec3, ThriftStructCodec3,
  ThriftStructField, ThriftStructFieldInfo}
import com.twitter.scrooge.validation.Issue
import org.apache.thrift.protocol._
import org.apache.thrift.transport.TMemoryBuffer
import com.twitter.scrooge.internal.TProtocols
import scala.reflect.classTag

/**
 * Companion object that serves as the codec: `encode` defers to the struct's own `write`, `decode`
 * reads field by field, and `newBuilder` hands out a `DtabRefStructBuilder` with no base instance.
 */
object DtabRef extends ValidatingThriftStructCodec3[DtabRef] with StructBuilderFactory[DtabRef] {
  import scala.collection.mutable.Builder
  import scala.collection.mutable.ListBuffer
  private[this] val _protos: TProtocols = TProtocols()

  val Struct = new TStruct("DtabRef")
  /**
   * Binary values travel under the STRING wire type, so both field 1 and field 2 are checked
   * against `TType.STRING` when decoding.
   */
  val StampField = new TField("stamp", TType.STRING, 1)
  val StampFieldManifest = manifest[ByteBuffer]
  val DtabField = new TField("dtab", TType.STRING, 2)
  val DtabFieldManifest = manifest[String]

  /**
   * Field information in declaration order.
   */
  lazy val fieldInfos: scala.List[ThriftStructFieldInfo] = scala.List[ThriftStructFieldInfo](
    new ThriftStructFieldInfo(
      StampField,
      false,
      false,
      StampFieldManifest,
      None,
      None,
      immutable$Map.empty[String, String],
      immutable$Map.empty[String, String],
      None,
      _root_.scala.Option(null)
    ),
    new ThriftStructFieldInfo(
      DtabField,
      false,
      false,
      DtabFieldManifest,
      None,
      None,
      immutable$Map.empty[String, String],
      immutable$Map.empty[String, String],
      None,
      _root_.scala.Option("empty")
    )
  )

  val structAnnotations: immutable$Map[String, String] =
    immutable$Map.empty[String, String]

  /**
   * Positional class tags, with index 0 for `stamp` and index 1 for `dtab`; `DtabRefStructBuilder`
   * reads its field array using the same positions.
   */
  private val fieldTypes: IndexedSeq[_root_.scala.reflect.ClassTag[_]] = IndexedSeq[_root_.scala.reflect.ClassTag[_]](
    classTag[ByteBuffer],
    classTag[String]
  )

  /**
   * Per-field accessors used by `metaData` to pull a field's value out of an instance, cast to
   * whatever type R the caller asks for.
   */
  private[this] val structFields: Seq[ThriftStructField[DtabRef]] = Seq[ThriftStructField[DtabRef]](
    new ThriftStructField[DtabRef](
      StampField,
      _root_.scala.Some(StampFieldManifest),
      classOf[DtabRef]) {
        override def getValue[R](struct: DtabRef): R = struct.stamp.asInstanceOf[R]
    },
    new ThriftStructField[DtabRef](
      DtabField,
      _root_.scala.Some(DtabFieldManifest),
      classOf[DtabRef]) {
        override def getValue[R](struct: DtabRef): R = struct.dtab.asInstanceOf[R]
    }
  )

  override lazy val metaData: ThriftStructMetaData[DtabRef] =
    ThriftStructMetaData(this, structFields, fieldInfos, Nil, structAnnotations)

  /**
   * Checks that all required fields are non-null.
   */
  def validate(_item: DtabRef): _root_.scala.Unit = {
  }

  /**
   * Runs `validateField` on each of the two fields and returns the combined issues as a list
   * rather than throwing.
   */
  def validateNewInstance(item: DtabRef): scala.Seq[Issue] = {
    val buf = ListBuffer.empty[Issue]

    buf ++= validateField(item.stamp)
    buf ++= validateField(item.dtab)
    buf.toList
  }

  /**
   * Rebuilds from the two known fields through the two-argument constructor, so the result carries
   * an empty passthrough map whatever the original held.
   */
  def withoutPassthroughFields(original: DtabRef): DtabRef =
    new Immutable(
      stamp =
        {
          val field = original.stamp
          field: ByteBuffer
        }
        ,
      dtab =
        {
          val field = original.dtab
          field: String
        }
    )

  /**
   * Default instance with a null `stamp` and `dtab` set to "empty", the same default recorded for
   * `dtab` in `fieldInfos`, and no passthrough fields.
   */
  lazy val unsafeEmpty: DtabRef = {
    val stamp: ByteBuffer = null
    val dtab: String = "empty"

    new Immutable(
      stamp,
      dtab,
      TProtocols.NoPassthroughFields
    )
  }

  def newBuilder(): StructBuilder[DtabRef] = new DtabRefStructBuilder(_root_.scala.None, fieldTypes)

  override def encode(_item: DtabRef, _oproto: TProtocol): _root_.scala.Unit = {
    _item.write(_oproto)
  }

  /**
   * The choice of result class depends only on the protocol's runtime type: a `LazyTProtocol`
   * gives lazy string decoding, anything else decodes eagerly.
   */
  override def decode(_iprot: TProtocol): DtabRef =
    _iprot match {
      case i: LazyTProtocol => decodeInternal(i, true)
      case i => decodeInternal(i, false)
    }

  /**
   * Decodes eagerly even when handed a `LazyTProtocol`, so the result never holds on to the
   * protocol's buffer.
   */
  private[thriftscala] def eagerDecode(_iprot: TProtocol): DtabRef =
    decodeInternal(_iprot, false)

  /**
   * Reads fields in whatever order they arrive until STOP, and a repeated id overwrites the
   * earlier value. A field missing from the input stays null, so a decoded struct can have a null
   * `dtab` instead of the "empty" default.
   */
  private[this] def decodeInternal(_iprot: TProtocol, lazily: Boolean): DtabRef = {
    var stamp: ByteBuffer = null
    // -1 means "field 2 never seen"; `LazyImmutable.dtab` turns that into null.
    var dtabOffset: Int = -1
    var dtab: String = null

    // Allocated only when the first unknown field turns up, so messages with just fields 1 and 2
    // build no map.
    var _passthroughFields: Builder[(Short, TFieldBlob), immutable$Map[Short, TFieldBlob]] = null
    var _done = false
    // only a lazy protocol tracks offsets into its buffer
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
            // Throws if field 1 arrives with a wire type other than STRING, rather than misreading
            // its bytes.
            TProtocols.validateFieldType(TType.STRING, _fieldType, "stamp")
            stamp = _iprot.readBinary()
          case 2 =>
            TProtocols.validateFieldType(TType.STRING, _fieldType, "dtab")
            if (lazily)
              // Records where the string starts and skips over its bytes without building a
              // `String`.
              dtabOffset = _iprot.asInstanceOf[LazyTProtocol].offsetSkipString
            else
              dtab = _iprot.readString()
          case _ =>
            // Any unknown id is captured as a raw blob so that `write` can emit it again.
            _passthroughFields = TProtocols.readPassthroughField(_iprot, _field, _passthroughFields)
        }
        _iprot.readFieldEnd()
      }
    } while (!_done)
    _iprot.readStructEnd()

    // A builder that is still null means no unknown field was read.
    val _passthroughFieldsResult =
      if (_passthroughFields == null)
        TProtocols.NoPassthroughFields
      else
        _passthroughFields.result()
    if (lazily) {
      val _lazyProt = _iprot.asInstanceOf[LazyTProtocol]
      // `_lazyProt.offset` is taken after `readStructEnd`, so `_start_offset` through this end
      // offset spans the struct's complete encoding, which `LazyImmutable.write` can copy
      // verbatim.
      new LazyImmutable(
        _lazyProt,
        _lazyProt.buffer,
        _start_offset,
        _lazyProt.offset,
        stamp,
        dtabOffset,
        _passthroughFieldsResult
      )
    } else {
      new Immutable(
        stamp,
        dtab,
        _passthroughFieldsResult
      )
    }
  }

  /**
   * Builds an `Immutable` with an empty passthrough map; null arguments are accepted and later
   * skipped on write.
   */
  def apply(
    stamp: ByteBuffer,
    dtab: String
  ): DtabRef = new Immutable(
    stamp,
    dtab
  )

  /**
   * Always returns Some, so a `DtabRef(stamp, dtab)` pattern matches every instance.
   */
  def unapply(_item: DtabRef): _root_.scala.Option[scala.Tuple2[ByteBuffer, String]] = _root_.scala.Some(_item.toTuple)

  /**
   * Codec for `Immutable` that forwards decoding and metadata to the `DtabRef` companion, so both
   * codecs read the same wire format.
   */
  object Immutable extends ThriftStructCodec3[DtabRef] {
    override def encode(_item: DtabRef, _oproto: TProtocol): _root_.scala.Unit = { _item.write(_oproto) }
    override def decode(_iprot: TProtocol): DtabRef = DtabRef.decode(_iprot)
    override lazy val metaData: ThriftStructMetaData[DtabRef] = DtabRef.metaData
  }

  /**
   * The default read-only implementation of DtabRef.  You typically should not need to
   * directly reference this class; instead, use the DtabRef.apply method to construct
   * new instances.
   */
  class Immutable(
      val stamp: ByteBuffer,
    val dtab: String,
    override val _passthroughFields: immutable$Map[Short, TFieldBlob])
    extends DtabRef {
      def this(
        stamp: ByteBuffer,
        dtab: String
      ) = this(
        stamp,
        dtab,
        Map.empty
      )
    }

  /**
    * This is another Immutable, this however keeps strings as lazy values that are lazily decoded from the backing
    * array byte only when required. When transferring data, structs typically only need to move the data from one
    * location to another be encoding and decoding can be deferred till that is performed.
    */
  private[this] class LazyImmutable(
      _proto: LazyTProtocol,
      _buf: Array[Byte],
      _start_offset: Int,
      _end_offset: Int,
      val stamp: ByteBuffer,
      dtabOffset: Int,
      override val _passthroughFields: immutable$Map[Short, TFieldBlob])
    extends DtabRef {

    /**
     * When writing to another `LazyTProtocol`, the original encoded bytes are copied out as they
     * are, including the passthrough fields in their original order. Other protocols fall back to
     * field-by-field re-encoding.
     */
    override def write(_oprot: TProtocol): _root_.scala.Unit = {
      _oprot match {
        case i: LazyTProtocol => i.writeRaw(_buf, _start_offset, _end_offset - _start_offset)
        case _ => super.write(_oprot)
      }
    }

    /**
     * Decoded on first access from the kept buffer and offset, then cached; an offset of -1 gives
     * null.
     */
    lazy val dtab: String = if (dtabOffset != -1) _proto.decodeString(_buf, dtabOffset) else null

    // Override the default hashCode to memozie, since we're a deeply immutable struct
    override lazy val hashCode: Int = super.hashCode

  }
}

/**
 * Exposed as a Product2 of (`stamp`, `dtab`), which drives `productIterator`-based equality,
 * `hashCode` and `toString`.
 */
trait DtabRef
  extends ThriftStruct
  with _root_.scala.Product2[ByteBuffer, String]
  with com.twitter.scrooge.ValidatingThriftStruct[DtabRef]
  with java.io.Serializable
{
  import DtabRef._

  def stamp: ByteBuffer
  def dtab: String

  /**
   * Defaults to empty; `Immutable` and `LazyImmutable` override it with the map they were built
   * with.
   */
  def _passthroughFields: immutable$Map[Short, TFieldBlob] = immutable$Map.empty

  def _1 = stamp
  def _2 = dtab

  def toTuple: _root_.scala.Tuple2[ByteBuffer, String] = _root_.scala.Tuple2[ByteBuffer, String](
    stamp,
    dtab
  )

  /**
   * Gets a field value encoded as a binary blob using TCompactProtocol.  If the specified field
   * is present in the passthrough map, that value is returned.  Otherwise, if the specified field
   * is known and not null, then the field is serialized and returned.
   */
  def getFieldBlob(_fieldId: Short): _root_.scala.Option[TFieldBlob] = {
    // A passthrough entry takes precedence over a known field with the same id.
    val passedthroughValue = _passthroughFields.get(_fieldId)
    if (passedthroughValue.isDefined) {
      passedthroughValue
    } else {
      val _protos: TProtocols = TProtocols()
      // Only the bare value is written in compact encoding, with no field header, into a buffer
      // that grows past its initial 32 bytes as needed.
      val _buff = new TMemoryBuffer(32)
      val _oprot = new TCompactProtocol(_buff)

      val _fieldOpt: _root_.scala.Option[TField] =
        _fieldId match {
          case 1 =>
            // A null field yields None, just as an unknown id does.
            if (stamp ne null) {
              _oprot.writeBinary(stamp)
              _root_.scala.Some(DtabRef.StampField)
            } else {
              _root_.scala.None
            }
          case 2 =>
            if (dtab ne null) {
              _oprot.writeString(dtab)
              _root_.scala.Some(DtabRef.DtabField)
            } else {
              _root_.scala.None
            }
          case _ => _root_.scala.None
        }
      if (_fieldOpt.isDefined) {
        // The blob wraps the buffer's backing array without copying and is limited to the bytes
        // written.
        _root_.scala.Some(new TFieldBlob(_fieldOpt.get, Buf.ByteArray.Owned(_buff.getArray, 0, _buff.length)))
      } else {
        _root_.scala.None
      }
    }
  }

  /**
   * Collects TCompactProtocol-encoded field values according to `getFieldBlob` into a map.
   */
  def getFieldBlobs(ids: TraversableOnce[Short]): immutable$Map[Short, TFieldBlob] =
    (ids flatMap { id => getFieldBlob(id) map { fieldBlob => (id, fieldBlob) } }).toMap

  /**
   * Sets a field using a TCompactProtocol-encoded binary blob.  If the field
   * is a known field, the blob is decoded and the field is set to the decoded value.
   * If the field is unknown and passthrough fields are enabled, then the blob will be
   * stored in _passthroughFields.
   */
  def setField(_blob: TFieldBlob): DtabRef = {
    val _protos: TProtocols = TProtocols()
    // Starts from the current values so that the returned copy differs only in the blob's field.
    var stamp: ByteBuffer = this.stamp
    var dtab: String = this.dtab
    var _passthroughFields = this._passthroughFields
    val _iprot = _blob.read
    _blob.id match {
      case 1 =>
        stamp = _iprot.readBinary()
      case 2 =>
        dtab = _iprot.readString()
      // An unknown id adds or replaces its blob in the passthrough map; ids 1 and 2 leave the map
      // unchanged.
      case _ => _passthroughFields += (_blob.id -> _blob)
    }
    new Immutable(
      stamp,
      dtab,
      _passthroughFields
    )
  }

  /**
   * If the field is known, it is set to null; if the field is unknown, it is removed
   * from the _passthroughFields map, if present.
   */
  def unsetField(_fieldId: Short): DtabRef = {
    var stamp: ByteBuffer = this.stamp
    var dtab: String = this.dtab

    _fieldId match {
      case 1 =>
        stamp = null
      case 2 =>
        dtab = null
      case _ =>
    }
    // The id is also removed from the passthrough map. For example, `unsetField(2)` nulls `dtab`
    // and drops any passthrough entry under id 2.
    new Immutable(
      stamp,
      dtab,
      _passthroughFields - _fieldId
    )
  }

  def unsetStamp: DtabRef = unsetField(1)

  def unsetDtab: DtabRef = unsetField(2)


  override def write(_oprot: TProtocol): _root_.scala.Unit = {
    DtabRef.validate(this)
    val _protos: TProtocols = TProtocols()
    _oprot.writeStructBegin(Struct)
    // Null fields are left out of the output, so decoding the result gives null for them again.
    if (stamp ne null) {
      _oprot.writeFieldBegin(StampField)
      _oprot.writeBinary(stamp)
      _oprot.writeFieldEnd()
    }
    if (dtab ne null) {
      _oprot.writeFieldBegin(DtabField)
      _oprot.writeString(dtab)
      _oprot.writeFieldEnd()
    }
    // Passes the passthrough map along to finish the struct, so unknown fields survive a decode
    // and write round trip.
    TProtocols.finishWritingStruct(_oprot, _passthroughFields)
  }

  def copy(
    stamp: ByteBuffer = this.stamp,
    dtab: String = this.dtab,
    _passthroughFields: immutable$Map[Short, TFieldBlob] = this._passthroughFields
  ): DtabRef =
    new Immutable(
      stamp,
      dtab,
      _passthroughFields
    )

  override def canEqual(other: Any): Boolean = other.isInstanceOf[DtabRef]

  /**
   * Compares arity, then both fields in order, then passthrough maps. `ByteBuffer` equality
   * compares only the remaining bytes, so two stamps with the same content but different positions
   * are unequal.
   */
  private[this] def _equals(other: DtabRef): Boolean =
    productArity == other.productArity &&
      productIterator.sameElements(other.productIterator) &&
      _passthroughFields == other._passthroughFields

  override def equals(other: Any): Boolean =
    canEqual(other) &&
      _equals(other.asInstanceOf[DtabRef])

  /**
   * The hash covers only the product fields, not passthrough fields, so structs that differ only
   * in passthrough fields are unequal but hash alike.
   */
  override def hashCode(): Int = _root_.scala.runtime.ScalaRunTime._hashCode(this)

  override def toString(): String = _root_.scala.runtime.ScalaRunTime._toString(this)


  override def productPrefix: String = "DtabRef"

  def _codec: ValidatingThriftStructCodec3[DtabRef] = DtabRef

  /**
   * Seeds the builder with this instance, so any field left unset in the builder keeps this
   * instance's value.
   */
  def newBuilder(): StructBuilder[DtabRef] =
    new DtabRefStructBuilder(Some(this), DtabRef.fieldTypes)

}
