/*
 * Defines a Thrift struct holding a dtab string, a NameRef and a list of binary client ids, along
 * with the codec that reads and writes it over any Thrift protocol. Decoding walks the fields by
 * id and keeps unknown ids as passthrough blobs, which write emits again. With a LazyTProtocol,
 * decoding records only the dtab string's offset and the struct's byte range, so dtab is decoded
 * on first access and the bytes can be re-emitted verbatim. Instances are immutable: setField,
 * unsetField, copy and the builders each return a new instance.
 */
package io.buoyant.namerd.iface.thriftscala

import com.twitter.io.Buf
import com.twitter.scrooge.{
  InvalidFieldsException, LazyTProtocol, StructBuilder, StructBuilderFactory, TFieldBlob, ThriftStruct,
  ThriftStructCodec3, ThriftStructField, ThriftStructFieldInfo, ThriftStructMetaData,
  ValidatingThriftStruct, ValidatingThriftStructCodec3}
import com.twitter.scrooge.internal.TProtocols
import com.twitter.scrooge.validation.Issue
import java.nio.ByteBuffer
import org.apache.thrift.protocol._
import org.apache.thrift.transport.TMemoryBuffer
import scala.collection.mutable.{Builder, ListBuffer}
import scala.reflect.{ClassTag, classTag}

/**
 * Field ids 1, 2 and 3 and their wire types declared here must agree with the ids matched in
 * decodeInternal, getFieldBlob, setField and unsetField.
 */
object BindReq extends ValidatingThriftStructCodec3[BindReq] with StructBuilderFactory[BindReq] {
  private[this] val _protos: TProtocols = TProtocols()
  val Struct = new TStruct("BindReq")
  val DtabField = new TField("dtab", TType.STRING, 1)
  val DtabFieldManifest = manifest[String]
  val NameField = new TField("name", TType.STRUCT, 2)
  val NameFieldManifest = manifest[NameRef]
  val ClientIdField = new TField("clientId", TType.LIST, 3)
  val ClientIdFieldManifest = manifest[Seq[ByteBuffer]]

  /**
   * Field information in declaration order.
   */
  lazy val fieldInfos: List[ThriftStructFieldInfo] = List(
    new ThriftStructFieldInfo(
      DtabField,
      false,
      false,
      DtabFieldManifest,
      None,
      None,
      Map.empty,
      Map.empty,
      None,
      Option("empty")
    ),
    new ThriftStructFieldInfo(
      NameField,
      false,
      false,
      NameFieldManifest,
      None,
      None,
      Map.empty,
      Map.empty,
      None,
      Option(NameRef.unsafeEmpty)
    ),
    new ThriftStructFieldInfo(
      ClientIdField,
      false,
      false,
      ClientIdFieldManifest,
      None,
      Some(manifest[ByteBuffer]),
      Map.empty,
      Map.empty,
      None,
      Option(Nil)
    )
  )

  val structAnnotations: Map[String, String] =
    Map.empty

  /**
   * The order here (dtab, name, clientId) fixes the builder's fieldArray slots 0, 1 and 2 read in
   * BindReqStructBuilder.build.
   */
  private val fieldTypes: IndexedSeq[ClassTag[_]] =
    IndexedSeq(
      classTag[String],
      classTag[NameRef],
      classTag[Seq[ByteBuffer]]
    )

  /**
   * Each entry pulls one field off an instance through getValue; metaData exposes these for
   * reflective access.
   */
  private[this] val structFields: Seq[ThriftStructField[BindReq]] = Seq(
    new ThriftStructField[BindReq](
      DtabField,
      Some(DtabFieldManifest),
      classOf[BindReq]
    ) {
      def getValue[R](struct: BindReq): R = struct.dtab.asInstanceOf[R]
    },
    new ThriftStructField[BindReq](
      NameField,
      Some(NameFieldManifest),
      classOf[BindReq]
    ) {
      def getValue[R](struct: BindReq): R = struct.name.asInstanceOf[R]
    },
    new ThriftStructField[BindReq](
      ClientIdField,
      Some(ClientIdFieldManifest),
      classOf[BindReq]
    ) {
      def getValue[R](struct: BindReq): R = struct.clientId.asInstanceOf[R]
    }
  )

  override lazy val metaData: ThriftStructMetaData[BindReq] =
    ThriftStructMetaData[BindReq](this, structFields, fieldInfos, Nil, structAnnotations)

  /**
   * Checks that the struct is valid as a new instance. If there are any missing required or
   * construction required fields, return a non-empty list.
   */
  def validateNewInstance(item: BindReq): scala.Seq[com.twitter.scrooge.validation.Issue] = {
    // Issues from the three fields are concatenated in field order; an empty result means
    // validateField reported nothing.
    val buf = ListBuffer.empty[com.twitter.scrooge.validation.Issue]

    buf ++= validateField(item.dtab)
    buf ++= validateField(item.name)
    buf ++= validateField(item.clientId)
    buf.toList
  }

  /**
   * Drops this struct's unknown fields and recurses into name; the three-argument constructor
   * leaves the passthrough map empty.
   */
  def withoutPassthroughFields(original: BindReq): BindReq =
    new Immutable(
      dtab =
        original.dtab,
      name =
        NameRef.withoutPassthroughFields(original.name),
      clientId =
        original.clientId
    )

  /**
   * No checks run here, so write accepts a null dtab or name and simply omits that field.
   */
  def validate(_item: BindReq): Unit = {
  }

  /**
   * Placeholder values match the defaults listed in fieldInfos: dtab "empty", NameRef.unsafeEmpty
   * and no client ids.
   */
  lazy val unsafeEmpty: BindReq =
    new Immutable(
      dtab = "empty",
      name = NameRef.unsafeEmpty,
      clientId = Nil,
      _passthroughFields = TProtocols.NoPassthroughFields
    )

  /**
   * Delegates every operation to the companion, so coding through Immutable behaves exactly like
   * coding through BindReq.
   */
  object Immutable extends ThriftStructCodec3[BindReq] {
    override def encode(_item: BindReq, _oproto: TProtocol): Unit = { _item.write(_oproto) }
    override def decode(_iprot: TProtocol): BindReq = BindReq.decode(_iprot)
    override lazy val metaData: ThriftStructMetaData[BindReq] = BindReq.metaData
  }

  /**
   * The default read-only implementation of BindReq.  You typically should not need to
   * directly reference this class; consider using the [[BindReq]].apply
   * method to construct new instances instead.
   */
  class Immutable(
      val dtab: String,
      val name: NameRef,
      val clientId: Seq[ByteBuffer],
      override val _passthroughFields: Map[Short, TFieldBlob])
    extends BindReq {

    /**
     * Secondary constructor with no passthrough fields; clientId defaults to Nil.
     */
    def this(
      dtab: String,
      name: NameRef,
      clientId: Seq[ByteBuffer] = Nil
    ) = this(
      dtab,
      name,
      clientId,
      Map.empty
    )
  }

  /**
   * This is another Immutable, this however keeps strings as lazy values that are lazily decoded from the backing
   * array byte on read.
   */
  private[this] class LazyImmutable(
      _proto: LazyTProtocol,
      _buf: Array[Byte],
      _start_offset: Int,
      _end_offset: Int,
      dtabOffset: Int,
      val name: NameRef,
      val clientId: Seq[ByteBuffer],
      override val _passthroughFields: Map[Short, TFieldBlob])
    extends BindReq {

    /**
     * With a LazyTProtocol output, the received bytes from start to end offset are copied
     * verbatim, unknown fields included; any other protocol falls back to the trait's
     * field-by-field write.
     */
    override def write(_oprot: TProtocol): Unit = {
      _oprot match {
        case i: LazyTProtocol => i.writeRaw(_buf, _start_offset, _end_offset - _start_offset)
        case _ => super.write(_oprot)
      }
    }

    /**
     * An offset of -1 means field 1 was absent, giving null just as on the eager path; otherwise
     * the string is decoded at the recorded offset on first access and cached.
     */
    lazy val dtab: String =
      if (dtabOffset == -1)
        null
      else {
        _proto.decodeString(_buf, dtabOffset)
      }

    // Force decode dtab and populate field cache.
    override lazy val hashCode: Int = super.hashCode
  }

  /**
   * Prefilled StructBuilder, which is not specific to an instance.
   * If the struct is not available, the required field will be set to null.
   */
  def newBuilder(): StructBuilder[BindReq] = new BindReqStructBuilder(None, fieldTypes)

  /**
   * The default encoder for the struct.
   */
  override def encode(_item: BindReq, _oproto: TProtocol): Unit = { _item.write(_oproto) }

  /**
   * Only a LazyTProtocol takes the lazy path; every other protocol decodes eagerly.
   */
  override def decode(_iprot: TProtocol): BindReq =
    if (_iprot.isInstanceOf[LazyTProtocol])
      decodeInternal(_iprot, lazily = true)
    else
      decodeInternal(_iprot, lazily = false)

  /**
   * Forces eager decoding even when given a LazyTProtocol.
   */
  private[thriftscala] def eagerDecode(_iprot: TProtocol): BindReq =
    decodeInternal(_iprot, lazily = false)

  /**
   * Reads fields until STOP. An absent dtab or name stays null, and an absent clientId stays Nil.
   * A repeated id overwrites the earlier value, so the last one wins.
   */
  private[this] def decodeInternal(_iprot: TProtocol, lazily: Boolean): BindReq = {
    var dtabOffset: Int = -1
    var _dtab: String = null
    var _name: NameRef = null
    var _clientId: Seq[ByteBuffer] = Nil
    var _passthroughFields: Builder[(Short, TFieldBlob), Map[Short, TFieldBlob]] = null
    var _done = false
    // Taken before readStructBegin so the saved byte range covers the whole struct.
    val _start_offset = if(lazily) _iprot.asInstanceOf[LazyTProtocol].offset else -1

    _iprot.readStructBegin()
    while (!_done) {
      val _field = _iprot.readFieldBegin()
      val _fieldType = _field.`type`
      if (_fieldType == TType.STOP) {
        _done = true
      } else {
        _field.id match {
          case 1 => { // dtab
            // Checks the wire type against the expected one before the value is read.
            TProtocols.validateFieldType(TType.STRING, _fieldType, "dtab")
            if (lazily) {
              // Records where the string sits and advances past it without decoding it.
              dtabOffset = _iprot.asInstanceOf[LazyTProtocol].offsetSkipString
            }
            else {
              _dtab = _iprot.readString()
            }
          }
          case 2 => { // name
            TProtocols.validateFieldType(TType.STRUCT, _fieldType, "name")
            // name is always decoded in full, even in lazy mode; only dtab is deferred.
            _name = NameRef.decode(_iprot)
          }
          case 3 => { // clientId
            TProtocols.validateFieldType(TType.LIST, _fieldType, "clientId")
            _clientId = readClientIdValue(_iprot)
          }
          case _ =>
            // The builder is created on the first unknown id and reused for later ones.
            _passthroughFields = TProtocols.readPassthroughField(_iprot, _field, _passthroughFields)
        }
        _iprot.readFieldEnd()
      }
    }
    _iprot.readStructEnd()

    // A null builder means no unknown field arrived, so the shared empty map is used.
    val _passthroughFields0 =
      if (_passthroughFields == null) TProtocols.NoPassthroughFields
      else _passthroughFields.result()

    if (lazily) {
      // The current offset, read after readStructEnd, closes the byte range that write replays.
      val _lazyProt = _iprot.asInstanceOf[LazyTProtocol]
      new LazyImmutable(
        _lazyProt,
        _lazyProt.buffer,
        _start_offset,
        _lazyProt.offset,
        dtabOffset,
        _name,
        _clientId,
        _passthroughFields0
      )
    } else {
      new Immutable(
        _dtab,
        _name,
        _clientId,
        _passthroughFields0
      )
    }
  }

  /**
   * Use this factory for creating new instances of BindReq with optional fields.
   */
  def apply(
    dtab: String,
    name: NameRef,
    clientId: Seq[ByteBuffer] = Nil
  ): BindReq =
    new Immutable(
      dtab,
      name,
      clientId
    )

  /**
   * Always matches; the passthrough fields are not part of the extracted tuple.
   */
  def unapply(_item: BindReq): Option[(String, NameRef, Seq[ByteBuffer])] = Some(_item.toTuple)


  private[thriftscala] def readClientIdValue(_iprot: TProtocol): Seq[ByteBuffer] = {
    _protos.readList[ByteBuffer](_iprot, TProtocols.readBinaryFn)
  }

  private def writeClientIdValue(_oprot: TProtocol, _value: Seq[ByteBuffer]): Unit = {
    // Elements are written with type STRING because Thrift carries binary values as strings on the
    // wire.
    _protos.writeList[ByteBuffer](_oprot, _value, TType.STRING, TProtocols.writeBinaryFn)
  }


}

/**
 * Product3 supplies the element order that equality, hashing and toString walk.
 */
trait BindReq
  extends ThriftStruct
  with scala.Product3[String, NameRef, Seq[ByteBuffer]]
  with ValidatingThriftStruct[BindReq]
  with java.io.Serializable
{
  import BindReq._

  def dtab: String
  def name: NameRef
  def clientId: Seq[ByteBuffer]

  /**
   * Overridden by both Immutable and LazyImmutable to carry the fields kept from decoding or
   * setField.
   */
  def _passthroughFields: Map[Short, TFieldBlob] = Map.empty

  def _1: String = dtab
  def _2: NameRef = name
  def _3: Seq[ByteBuffer] = clientId

  def toTuple: _root_.scala.Tuple3[String, NameRef, Seq[ByteBuffer]] = {
    (
      dtab,
      name,
      clientId
    )
  }


  /**
   * Gets a field value encoded as a binary blob using TCompactProtocol.  If the specified field
   * is present in the passthrough map, that value is returned.  Otherwise, if the specified field
   * is known and set, then the field is serialized and returned.
   */
  def getFieldBlob(_fieldId: Short): Option[TFieldBlob] = {
    // A stored blob wins even for ids 1 to 3, such as one supplied through copy's passthrough map.
    val passedthroughValue = _passthroughFields.get(_fieldId)
    if (passedthroughValue.isDefined) {
      passedthroughValue
    } else {
      val _protos: TProtocols = TProtocols()
      // Only the field's value is serialized, without a field header, into a buffer that starts at
      // 32 bytes and grows. A null dtab or name yields None, while an empty clientId still yields
      // a blob.
      val _buff = new TMemoryBuffer(32)
      val _oprot = new TCompactProtocol(_buff)

      val _fieldOpt: Option[TField] = _fieldId match {
        case 1 =>
          if (dtab ne null) {
            _oprot.writeString(dtab)
            Some(DtabField)
          } else None
        case 2 =>
          if (name ne null) {
            name.write(_oprot)
            Some(NameField)
          } else None
        case 3 =>
          if (clientId ne null) {
            writeClientIdValue(_oprot, clientId)
            Some(ClientIdField)
          } else None
        case _ => None
      }
      if (_fieldOpt.isDefined) {
        // The buffer's array can be longer than what was written, so the blob is cut to
        // _buff.length.
        Some(new TFieldBlob(_fieldOpt.get, Buf.ByteArray.Owned(_buff.getArray, 0, _buff.length)))
      } else {
        None
      }
    }
  }

  /**
   * Collects the blobs of the given field ids, skipping fields that have no blob.
   */
  def getFieldBlobs(ids: TraversableOnce[Short]): Map[Short, TFieldBlob] =
    (ids flatMap { id => getFieldBlob(id) map { id -> _ } }).toMap

  /**
   * Sets a field using a TFieldBlob. Any known field will be deserialized and set. Any unknown
   * field will be placed in the passthrough map.
   */
  def setField(_blob: TFieldBlob): BindReq = {
    val _protos: TProtocols = TProtocols()
    // Each field starts from the current value and at most one is replaced. The result is always a
    // plain Immutable, even when this instance was lazy.
    var dtab: String = this.dtab
    var name: NameRef = this.name
    var clientId: Seq[ByteBuffer] = this.clientId
    var _passthroughFields = this._passthroughFields
    val _iprot = _blob.read
    _blob.id match {
      case 1 =>
        dtab = _iprot.readString()
      case 2 =>
        name = NameRef.decode(_iprot)
      case 3 =>
        clientId = readClientIdValue(_iprot)
      // An unknown id is stored in passthrough, replacing any earlier blob with that id.
      case _ => _passthroughFields += (_blob.id -> _blob)
    }
    new Immutable(
      dtab,
      name,
      clientId,
      _passthroughFields
    )
  }

  /**
   * Resets the specified field: dtab and name become null, clientId becomes empty.
   */
  def unsetField(_fieldId: Short): BindReq = {
    var dtab: String = this.dtab
    var name: NameRef = this.name
    var clientId: Seq[ByteBuffer] = this.clientId

    // Ids 1 and 2 reset to null, and id 3 resets to Nil. Any id is also removed from passthrough,
    // so an unknown id only drops its passthrough blob.
    _fieldId match {
      case 1 => dtab = null
      case 2 => name = null
      case 3 => clientId = Nil
      case _ =>
    }
    new Immutable(
      dtab,
      name,
      clientId,
      _passthroughFields - _fieldId
    )
  }

  def unsetDtab: BindReq = unsetField(1)

  def unsetName: BindReq = unsetField(2)

  def unsetClientId: BindReq = unsetField(3)


  /**
   * Fields are written in id order and null ones are skipped; an empty clientId is still written
   * as an empty list. Passthrough fields follow, and finishWritingStruct closes the struct.
   */
  override def write(_oprot: TProtocol): Unit = {
    BindReq.validate(this)
    val _protos: TProtocols = TProtocols()
    _oprot.writeStructBegin(Struct)
    if (dtab ne null) {
      _oprot.writeFieldBegin(DtabField)
      _oprot.writeString(dtab)
      _oprot.writeFieldEnd()
    }
    if (name ne null) {
      _oprot.writeFieldBegin(NameField)
      name.write(_oprot)
      _oprot.writeFieldEnd()
    }
    if (clientId ne null) {
      _oprot.writeFieldBegin(ClientIdField)
      writeClientIdValue(_oprot, clientId)
      _oprot.writeFieldEnd()
    }
    TProtocols.finishWritingStruct(_oprot, _passthroughFields)
  }

  def copy(
    dtab: String = this.dtab,
    name: NameRef = this.name,
    clientId: Seq[ByteBuffer] = this.clientId,
    _passthroughFields: Map[Short, TFieldBlob] = this._passthroughFields
  ): BindReq =
    new Immutable(
      dtab,
      name,
      clientId,
      _passthroughFields
    )

  override def canEqual(other: Any): Boolean = other.isInstanceOf[BindReq]

  /**
   * Compares the three product elements in order, then the passthrough maps. A lazy and an eager
   * instance with equal values therefore compare equal.
   */
  private[this] def _equals(other: BindReq): Boolean =
    productArity == other.productArity &&
      productIterator.sameElements(other.productIterator) &&
      _passthroughFields == other._passthroughFields

  override def equals(other: Any): Boolean =
    canEqual(other) &&
      _equals(other.asInstanceOf[BindReq])

  /**
   * Hashes only the product elements. Equal instances share the same elements, so the omitted
   * passthrough map cannot make equal objects hash differently.
   */
  override def hashCode(): Int = {
    _root_.scala.runtime.ScalaRunTime._hashCode(this)
  }

  override def toString(): String = {
    _root_.scala.runtime.ScalaRunTime._toString(this)
  }


  override def productPrefix: String = "BindReq"

  def _codec: ValidatingThriftStructCodec3[BindReq] = BindReq

  /**
   * The builder is prefilled from this instance, so unset slots keep its values.
   */
  def newBuilder(): StructBuilder[BindReq] = new BindReqStructBuilder(Some(this), BindReq.fieldTypes)
}

/**
 * fieldArray slots follow the fieldTypes order, with 0 for dtab, 1 for name and 2 for clientId.
 */
private[thriftscala] class BindReqStructBuilder(instance: Option[BindReq], fieldTypes: IndexedSeq[ClassTag[_]]) extends StructBuilder[BindReq](fieldTypes) {

  /**
   * Builds a BindReq instance.
   * @throws InvalidFieldsException if this builder contains invalid fields.
   */
  def build(): BindReq = {
    // With an instance, a null slot falls back to that instance's value, so the builder cannot
    // clear a field to null. The result also drops passthrough fields, because BindReq.apply uses
    // the three-argument constructor.
    val _fieldArray = fieldArray
    if (instance.isDefined) {
      val _instance = instance.get

      BindReq(
        dtab = if (_fieldArray(0) == null) _instance.dtab else _fieldArray(0).asInstanceOf[String],
        name = if (_fieldArray(1) == null) _instance.name else _fieldArray(1).asInstanceOf[NameRef],
        clientId = if (_fieldArray(2) == null) _instance.clientId else _fieldArray(2).asInstanceOf[Seq[ByteBuffer]]
      )
    } else {
      // Without an instance, every slot must be set: setting only dtab and name throws even though
      // clientId has a default.
      if (_fieldArray.contains(null)) throw new InvalidFieldsException(structBuildError("BindReq"))
      BindReq(
        dtab = _fieldArray(0).asInstanceOf[String],
        name = _fieldArray(1).asInstanceOf[NameRef],
        clientId = _fieldArray(2).asInstanceOf[Seq[ByteBuffer]]
      )
    }
  }
}
