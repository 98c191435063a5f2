/*
 * Defines the TransportAddress Thrift struct, which has a binary ip (field 1), an i32 port (field
 * 2) and an optional AddrMeta struct (field 3), together with its codec and builder. Decoding
 * reads fields until STOP and keeps unknown field ids as raw passthrough blobs, so writing the
 * struct again emits them unchanged. When the input protocol is a LazyTProtocol, the decoded
 * instance also keeps the span of source bytes and copies that span straight back to another
 * LazyTProtocol. The trait adds per-field blob access (get, set, unset), which always returns a
 * new Immutable instead of changing the receiver.
 */
package io.buoyant.namerd.iface.thriftscala

import com.twitter.scrooge.{
  InvalidFieldsException, LazyTProtocol,
  TFieldBlob, ThriftStruct, ThriftStructCodec3, ThriftStructField, ThriftStructMetaData,
  StructBuilder, StructBuilderFactory, ValidatingThriftStruct, ValidatingThriftStructCodec3
}
import com.twitter.scrooge.internal.TProtocols
import org.apache.thrift.protocol._
import org.apache.thrift.transport.TMemoryBuffer
import com.twitter.io.Buf
import java.nio.ByteBuffer
import scala.collection.immutable.{Map => immutable$Map}
import scala.collection.mutable.Builder
import scala.reflect.{ClassTag, classTag}

/**
 * The companion object holds the wire constants and metadata, and is the codec that decode, encode
 * and apply go through.
 */
object TransportAddress extends ValidatingThriftStructCodec3[TransportAddress] with StructBuilderFactory[TransportAddress] {
  private[this] val _protos: TProtocols = TProtocols()
  val Struct = new TStruct("TransportAddress")
  /**
   * The field ids 1, 2 and 3 here must match the cases in decodeInternal, getFieldBlob, setField
   * and unsetField, because the id is what travels on the wire.
   */
  val IpField = new TField("ip", TType.STRING, 1)
  val IpFieldManifest = manifest[ByteBuffer]
  val PortField = new TField("port", TType.I32, 2)
  val PortFieldManifest = manifest[Int]
  val MetaField = new TField("meta", TType.STRUCT, 3)
  val MetaFieldManifest = manifest[AddrMeta]

  /**
   * Field information in declaration order.
   */
  lazy val fieldInfos: scala.List[com.twitter.scrooge.ThriftStructFieldInfo] = scala.List[com.twitter.scrooge.ThriftStructFieldInfo](
    new com.twitter.scrooge.ThriftStructFieldInfo(
      IpField,
      false,
      false,
      IpFieldManifest,
      None,
      None,
      immutable$Map.empty[String, String],
      immutable$Map.empty[String, String],
      None,
      Option(null)
    ),
    new com.twitter.scrooge.ThriftStructFieldInfo(
      PortField,
      false,
      false,
      PortFieldManifest,
      None,
      None,
      immutable$Map.empty[String, String],
      immutable$Map.empty[String, String],
      None,
      Option(0)
    ),
    new com.twitter.scrooge.ThriftStructFieldInfo(
      MetaField,
      true,
      false,
      MetaFieldManifest,
      None,
      None,
      immutable$Map.empty[String, String],
      immutable$Map.empty[String, String],
      None,
      Option(AddrMeta.unsafeEmpty)
    )
  )

  val structAnnotations: immutable$Map[String, String] =
    immutable$Map.empty[String, String]

  /**
   * Index order (ip, port, meta) is the slot order of the builder's field array, and meta is
   * recorded as an Option because that is how build casts slot 2.
   */
  private val fieldTypes: IndexedSeq[ClassTag[_]] = IndexedSeq[ClassTag[_]](classTag[ByteBuffer], classTag[Int], classTag[Option[_]])

  /**
   * Each getValue reads the matching accessor and casts it to the caller's type; nothing checks
   * that R matches the manifest.
   */
  private[this] val structFields: Seq[com.twitter.scrooge.ThriftStructField[TransportAddress]] =
    Seq[com.twitter.scrooge.ThriftStructField[TransportAddress]](
    new com.twitter.scrooge.ThriftStructField[TransportAddress](
      IpField,
      Some(IpFieldManifest),
      classOf[TransportAddress]
      ) {
        def getValue[R](struct: TransportAddress): R = struct.ip.asInstanceOf[R]
      },
    new com.twitter.scrooge.ThriftStructField[TransportAddress](
      PortField,
      Some(PortFieldManifest),
      classOf[TransportAddress]
      ) {
        def getValue[R](struct: TransportAddress): R = struct.port.asInstanceOf[R]
      },
    new com.twitter.scrooge.ThriftStructField[TransportAddress](
      MetaField,
      Some(MetaFieldManifest),
      classOf[TransportAddress]
      ) {
        def getValue[R](struct: TransportAddress): R = struct.meta.asInstanceOf[R]
      }
  )

  override lazy val metaData: ThriftStructMetaData[TransportAddress] = {
    ThriftStructMetaData(
      this,
      structFields,
      fieldInfos,
      Nil,
      structAnnotations
    )
  }

  /**
   * Contains no checks, so the call at the start of write never rejects an instance.
   */
  def validate(_item: TransportAddress) {
  }

  /**
   * Runs validateField on ip, port and meta in that order and returns the issues found; an empty
   * list means no issue was reported.
   */
  def validateNewInstance(item: TransportAddress): scala.Seq[com.twitter.scrooge.validation.Issue] = {
    val buf = scala.collection.mutable.ListBuffer.empty[com.twitter.scrooge.validation.Issue]
    buf ++= validateField(item.ip)
    buf ++= validateField(item.port)
    buf ++= validateField(item.meta)
    buf.toList
  }

  @SuppressWarnings(scala.Array("org.wartremover.warts.Null"))
  def withoutPassthroughFields(
    original: TransportAddress
  ): TransportAddress =
    // The three-argument Immutable constructor gives an empty passthrough map, and meta is
    // stripped recursively through AddrMeta, so no unknown field survives at any level.
    new Immutable(
      ip =
        {
          val field = original.ip
          field
        },
      port =
        {
          val field = original.port
          field
        },
      meta =
        {
          val field = original.meta
          field.map { field => AddrMeta.withoutPassthroughFields(field) }
        }
    )

  @SuppressWarnings(scala.Array("org.wartremover.warts.Null", "org.wartremover.warts.Var"))
  lazy val unsafeEmpty: TransportAddress =
    // Uses the same values that decodeInternal starts from, so an empty struct on the wire decodes
    // equal to this value; write leaves out the null ip and the None meta.
    new Immutable(
      ip = null,
      port = 0,
      meta = None,
      _passthroughFields = TProtocols.NoPassthroughFields
    )

  /**
   * Built without a base instance, so build throws unless every slot was set.
   */
  def newBuilder(): StructBuilder[TransportAddress] = new TransportAddressStructBuilder(None, fieldTypes)

  override def encode(_item: TransportAddress, _oproto: TProtocol) { _item.write(_oproto) }

  /**
   * Only a LazyTProtocol takes the lazy path, because only it exposes the buffer and offsets that
   * LazyImmutable keeps.
   */
  override def decode(_iprot: TProtocol): TransportAddress = {
    _iprot match {
      case _: LazyTProtocol => decodeInternal(_iprot, true)
      case _ => decodeInternal(_iprot, false)
    }
  }

  private[thriftscala] def eagerDecode(_iprot: TProtocol): TransportAddress =
    decodeInternal(_iprot, false)

  @SuppressWarnings(scala.Array(
    "org.wartremover.warts.Var",
    "org.wartremover.warts.Null",
    "org.wartremover.warts.Return"
  ))
  /**
   * Fields may arrive in any order; a field that is missing keeps its start value (ip null, port
   * 0, meta None), and a repeated id overwrites the earlier one, so two port fields 80 then 443
   * give port 443.
   */
  private[this] def decodeInternal(_iprot: TProtocol, lazily: Boolean): TransportAddress = {
    var ip: ByteBuffer = null
    var port: Int = 0
    var meta: Option[AddrMeta] = None
    // Stays null until the first unknown field, so structs with no unknown fields allocate no map
    // builder; the null is resolved after the loop.
    var _passthroughFields: Builder[(Short, TFieldBlob), immutable$Map[Short, TFieldBlob]] = null
    var _done = false
    // The offset is taken before readStructBegin so that the saved span covers the whole struct,
    // from its start through its STOP.
    val _start_offset = if (lazily) _iprot.asInstanceOf[LazyTProtocol].offset else -1

    _iprot.readStructBegin()
    do {
      val _field = _iprot.readFieldBegin()
      val _fieldType = _field.`type`
      if (_fieldType == TType.STOP) {
        _done = true
      } else {
        _field.id match {
          case 1 => { /* ip */
            // Compares the wire type with TType.STRING before reading, so a field 1 that carries
            // another type is not read as binary.
            TProtocols.validateFieldType(TType.STRING, _fieldType, "ip")
            ip = _iprot.readBinary()
          }
          case 2 => { /* port */
            TProtocols.validateFieldType(TType.I32, _fieldType, "port")
            port = _iprot.readI32()
          }
          case 3 => { /* meta */
            TProtocols.validateFieldType(TType.STRUCT, _fieldType, "meta")
            meta = Some(AddrMeta.decode(_iprot))
          }
          // Any id other than 1 to 3 is stored as a TFieldBlob keyed by id, which write later
          // emits through finishWritingStruct.
          case _ => {
            _passthroughFields = TProtocols.readPassthroughField(_iprot, _field, _passthroughFields)
          }
        }
        // Called only for real fields; the STOP marker has no field end.
        _iprot.readFieldEnd()
      }
    } while (!_done)
    _iprot.readStructEnd()

    val _passthroughFieldsResult =
      if (_passthroughFields == null)
        TProtocols.NoPassthroughFields
      else
        _passthroughFields.result()
    // The end offset is read after readStructEnd, so the span runs from _start_offset up to the
    // protocol's current position.
    if (lazily) {
      val _lazyProt = _iprot.asInstanceOf[LazyTProtocol]
      new LazyImmutable(
        _lazyProt,
        _lazyProt.buffer,
        _start_offset,
        _lazyProt.offset,
        ip,
        port,
        meta,
        _passthroughFieldsResult
      )
    } else {
      new Immutable(
        ip,
        port,
        meta,
        _passthroughFieldsResult
      )
    }
  }

  /**
   * meta defaults to None and the passthrough map is empty, so instances built here carry no
   * unknown fields.
   */
  def apply(
    ip: ByteBuffer,
    port: Int,
    meta: Option[AddrMeta] = None
  ): TransportAddress =
    new Immutable(
      ip,
      port,
      meta
    )

  /**
   * Always returns Some, so pattern matching on TransportAddress(ip, port, meta) matches every
   * instance.
   */
  def unapply(_item: TransportAddress): Option[(ByteBuffer, Int, Option[AddrMeta])] = Some(_item.toTuple)


  @SuppressWarnings(scala.Array("org.wartremover.warts.Any"))
  object Immutable extends ThriftStructCodec3[TransportAddress] {
    override def encode(_item: TransportAddress, _oproto: TProtocol) { _item.write(_oproto) }
    override def decode(_iprot: TProtocol): TransportAddress = TransportAddress.decode(_iprot)
    override lazy val metaData: ThriftStructMetaData[TransportAddress] = TransportAddress.metaData
  }

  /**
   * The default read-only implementation of TransportAddress.  You typically should not need to
   * directly reference this class; instead, use the TransportAddress.apply method to construct
   * new instances.
   */
  class Immutable(
      val ip: ByteBuffer,
      val port: Int,
      val meta: Option[AddrMeta],
      override val _passthroughFields: immutable$Map[Short, TFieldBlob])
    extends TransportAddress {
    /**
     * Auxiliary constructor used by apply, setting the passthrough map to empty.
     */
    def this(
      ip: ByteBuffer,
      port: Int,
      meta: Option[AddrMeta] = None
    ) = this(
      ip,
      port,
      meta,
      immutable$Map.empty
    )
  }

  /**
   * Read-only implementation that keeps the bytes it was decoded from, so that it can be
   * written back to a LazyTProtocol as is.
   */
  private[this] class LazyImmutable(
      _proto: LazyTProtocol,
      _buf: Array[Byte],
      _start_offset: Int,
      _end_offset: Int,
      val ip: ByteBuffer,
      val port: Int,
      val meta: Option[AddrMeta],
      override val _passthroughFields: immutable$Map[Short, TFieldBlob])
    extends TransportAddress {

    /**
     * On a LazyTProtocol the saved bytes are copied as they are; for example, offsets 10 and 42
     * write the 32 bytes that were originally read, and any other protocol gets a full
     * field-by-field write.
     */
    override def write(_oprot: TProtocol) {
      _oprot match {
        case i: LazyTProtocol => i.writeRaw(_buf, _start_offset, _end_offset - _start_offset)
        case _ => super.write(_oprot)
      }
    }

    // The hash code is computed once and then cached.
    @SuppressWarnings(scala.Array("org.wartremover.warts.Overloading"))
    override lazy val hashCode: Int = super.hashCode
  }
}

trait TransportAddress
  extends ThriftStruct
  with scala.Product3[ByteBuffer, Int, Option[AddrMeta]]
  with java.io.Serializable
  with ValidatingThriftStruct[TransportAddress]
{

  def ip: ByteBuffer
  def port: Int
  def meta: Option[AddrMeta]

  /**
   * Empty by default; both implementations override it with the map collected while decoding.
   */
  def _passthroughFields: immutable$Map[Short, TFieldBlob] = immutable$Map.empty

  /**
   * These Product3 elements feed equality, hashCode and toString.
   */
  def _1 = ip
  def _2 = port
  def _3 = meta

  def toTuple: scala.Tuple3[ByteBuffer, Int, Option[AddrMeta]] = {
    (
      ip,
      port,
      meta
    )
  }

  def getFieldBlob(_fieldId: Short): Option[TFieldBlob] = {
    // A passthrough entry wins; otherwise the known field is encoded with TCompactProtocol into a
    // fresh buffer that starts at 32 bytes and grows as needed.
    val passedthroughValue = _passthroughFields.get(_fieldId)
    if (passedthroughValue.isDefined) {
      passedthroughValue
    } else {
      TProtocols()
      val _buff = new TMemoryBuffer(32)
      val _oprot = new TCompactProtocol(_buff)
      val _fieldOpt: Option[TField] =
        _fieldId match {
          case 1 => {
            // A null ip and a None meta give None, but port always gives a blob because its value
            // cannot be unset.
            if (ip ne null) {
              {
              _oprot.writeBinary(ip)
              }
              Some(TransportAddress.IpField)
            } else {
              None
            }
          }
          case 2 => {
            {
              _oprot.writeI32(port)
            }
            Some(TransportAddress.PortField)
          }
          case 3 => {
            if (meta.isDefined) {
              {
              meta.get.write(_oprot)
              }
              Some(TransportAddress.MetaField)
            } else {
              None
            }
          }
          case _ => None
        }
      if (_fieldOpt.isDefined) {
        // Only the first length bytes of the backing array are wrapped, since that array can be
        // longer than what was written.
        Some(new TFieldBlob(_fieldOpt.get, Buf.ByteArray.Owned(_buff.getArray, 0, _buff.length)))
      } else {
        None
      }
    }
  }

  /**
   * Gets the values of the given fields encoded as binary blobs using TCompactProtocol,
   * keyed by field id.  Fields that are neither passed through nor set are left out.
   */
  def getFieldBlobs(ids: TraversableOnce[Short]): immutable$Map[Short, TFieldBlob] =
    // If an id is given twice, the map keeps one entry for it; ids with no blob are skipped.
    ids.flatMap { id => getFieldBlob(id).map { field => (id, field) } }.toMap

  /**
   * Sets a field using a TFieldBlob. Any known field values are set and any unknown
   * fields are added to the passthrough map.
   */
  def setField(_blob: TFieldBlob): TransportAddress = {
    TProtocols()
    var ip: ByteBuffer = this.ip
    var port: Int = this.port
    var meta: Option[AddrMeta] = this.meta
    var _passthroughFields = this._passthroughFields
    // The blob's bytes are read back as a protocol and decoded the same way decodeInternal decodes
    // fields 1 to 3.
    val _iprot = _blob.read
    _blob.id match {
      case 1 => {
        ip = _iprot.readBinary()
      }
      case 2 => {
        port = _iprot.readI32()
      }
      case 3 => {
        meta = Some(AddrMeta.decode(_iprot))
      }
      // An unknown id adds its blob to the passthrough map, replacing any earlier blob with that
      // id.
      case _ => _passthroughFields += (_blob.id -> _blob)
    }
    new TransportAddress.Immutable(
      ip,
      port,
      meta,
      _passthroughFields
    )
  }

  /**
   * If the specified field is optional, it is set to None.  Otherwise, if the field is
   * known, it is reverted to its default value; if the field is unknown, it is removed
   * from the passthroughFields map, if present.
   */
  def unsetField(_fieldId: Short): TransportAddress = {
    var ip: ByteBuffer = this.ip
    var port: Int = this.port
    var meta: Option[AddrMeta] = this.meta

    // Each known field goes back to the value decodeInternal starts with; an id outside 1 to 3
    // changes no field here.
    _fieldId match {
      case 1 => ip = null
      case 2 => port = 0
      case 3 => meta = None
      case _ =>
    }
    // The id is also removed from the passthrough map, so an unknown id is dropped from there too,
    // and an id that is not present gives an equal copy.
    new TransportAddress.Immutable(
      ip,
      port,
      meta,
      _passthroughFields - _fieldId
    )
  }

  def unsetIp: TransportAddress = unsetField(1)

  def unsetPort: TransportAddress = unsetField(2)

  def unsetMeta: TransportAddress = unsetField(3)


  /**
   * Writes fields in id order, leaving out ip when null and meta when None, and port is always
   * written; finishWritingStruct then adds the passthrough fields and ends the struct.
   */
  override def write(_oprot: TProtocol) {
    TransportAddress.validate(this)
    TProtocols()
    _oprot.writeStructBegin(TransportAddress.Struct)
    if (ip ne null) {
      _oprot.writeFieldBegin(TransportAddress.IpField)
      _oprot.writeBinary(ip)
      _oprot.writeFieldEnd()
    }
    _oprot.writeFieldBegin(TransportAddress.PortField)
    _oprot.writeI32(port)
    _oprot.writeFieldEnd()
    if (meta.isDefined) {
      _oprot.writeFieldBegin(TransportAddress.MetaField)
      meta.get.write(_oprot)
      _oprot.writeFieldEnd()
    }
    TProtocols.finishWritingStruct(_oprot, _passthroughFields)
  }

  /**
   * The result is always a plain Immutable, so a LazyImmutable that is copied no longer keeps its
   * raw bytes.
   */
  def copy(
    ip: ByteBuffer = this.ip,
    port: Int = this.port,
    meta: Option[AddrMeta] = this.meta,
    _passthroughFields: immutable$Map[Short, TFieldBlob] = this._passthroughFields
  ): TransportAddress =
    new TransportAddress.Immutable(
      ip,
      port,
      meta,
      _passthroughFields
    )

  override def canEqual(other: Any): Boolean = other.isInstanceOf[TransportAddress]

  /**
   * Fields are compared in order through productIterator, and the passthrough maps must also be
   * equal, so two structs that differ only in an unknown field are not equal.
   */
  private[this] def _equals(other: TransportAddress): Boolean =
    productArity == other.productArity &&
      productIterator.sameElements(other.productIterator) &&
      _passthroughFields == other._passthroughFields

  override def equals(other: Any): Boolean =
    canEqual(other) &&
      _equals(other.asInstanceOf[TransportAddress])

  /**
   * The hash comes from the product elements only, so structs that differ only in passthrough
   * fields can share a hash, which equality still allows.
   */
  override def hashCode(): Int = {
    _root_.scala.runtime.ScalaRunTime._hashCode(this)
  }

  override def toString(): String = {
    _root_.scala.runtime.ScalaRunTime._toString(this)
  }


  override def productPrefix: String = "TransportAddress"

  def _codec: ValidatingThriftStructCodec3[TransportAddress] = TransportAddress

  /**
   * Builds on this instance, so slots left unset keep its current values.
   */
  def newBuilder(): StructBuilder[TransportAddress] = new TransportAddressStructBuilder(Some(this), TransportAddress.fieldTypes)
}

@SuppressWarnings(scala.Array(
  "org.wartremover.warts.Null",
  "org.wartremover.warts.Return"
))
/**
 * Reads the slot array of StructBuilder, where null means the slot was never set.
 */
private[thriftscala] class TransportAddressStructBuilder(instance: Option[TransportAddress], fieldTypes: IndexedSeq[ClassTag[_]]) extends StructBuilder[TransportAddress](fieldTypes) {
  def build(): TransportAddress = {
    val _fieldArray = fieldArray
    if (instance.isDefined) {
      TransportAddress(
        if(_fieldArray(0) == null) instance.get.ip else _fieldArray(0).asInstanceOf[ByteBuffer],
        if(_fieldArray(1) == null) instance.get.port else _fieldArray(1).asInstanceOf[Int],
        if(_fieldArray(2) == null) instance.get.meta else _fieldArray(2).asInstanceOf[Option[AddrMeta]]
      )
    } else {
      // With no base instance, any unset slot stops the build with InvalidFieldsException and a
      // message naming the struct.
      if (_fieldArray.contains(null)) throw new InvalidFieldsException(structBuildError("TransportAddress"))
      TransportAddress(
        _fieldArray(0).asInstanceOf[ByteBuffer],
        _fieldArray(1).asInstanceOf[Int],
        _fieldArray(2).asInstanceOf[Option[AddrMeta]]
      )
    }
  }
}
