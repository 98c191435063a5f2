package io.buoyant.namerd.iface.thriftscala

import com.twitter.io.Buf
import com.twitter.scrooge.{
  ThriftStructCodec3,
  ThriftStructField,
  ThriftStructFieldInfo,
  LazyTProtocol,
  TFieldBlob, ThriftStruct, ThriftStructMetaData, StructBuilderFactory, StructBuilder,
  ValidatingThriftStruct, ValidatingThriftStructCodec3}
import com.twitter.scrooge.internal.TProtocols
import java.nio.ByteBuffer
import org.apache.thrift.protocol._
import org.apache.thrift.transport.TMemoryBuffer
import scala.collection.mutable.Builder
import scala.reflect.{ClassTag, classTag}

object DtabReq extends ValidatingThriftStructCodec3[DtabReq] with StructBuilderFactory[DtabReq] {
  private[this] val _protos: TProtocols = TProtocols()
  val Struct = new TStruct("DtabReq")
  val StampField = new TField("stamp", TType.STRING, 1)
  val StampFieldManifest = manifest[ByteBuffer]
  val NsField = new TField("ns", TType.STRING, 2)
  val NsFieldManifest = manifest[String]
  val ClientIdField = new TField("clientId", TType.LIST, 3)
  val ClientIdFieldManifest = manifest[Seq[ByteBuffer]]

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
      Map.empty[String, String],
      Map.empty[String, String],
      None,
      Option(null)
    ),
    new ThriftStructFieldInfo(
      NsField,
      false,
      false,
      NsFieldManifest,
      None,
      None,
      Map.empty[String, String],
      Map.empty[String, String],
      None,
      Option("empty")
    ),
    new ThriftStructFieldInfo(
      ClientIdField,
      false,
      false,
      ClientIdFieldManifest,
      None,
      Some(manifest[ByteBuffer]),
      Map.empty[String, String],
      Map.empty[String, String],
      None,
      Option(Nil)
    )
  )

  val structAnnotations: Map[String, String] =
    Map.empty[String, String]

  /**
   * The order must match the builder's slots 0, 1 and 2 (stamp, ns, clientId).
   */
  private val fieldTypes: IndexedSeq[ClassTag[_]] = IndexedSeq(classTag[ByteBuffer], classTag[String], classTag[Seq[_]])

  private[this] val structFields: Seq[ThriftStructField[DtabReq]] = Seq(
    new ThriftStructField[DtabReq](
      StampField,
      Some(StampFieldManifest),
      classOf[DtabReq]
    ) {
      def getValue[R](struct: DtabReq): R = struct.stamp.asInstanceOf[R]
    },
    new ThriftStructField[DtabReq](
      NsField,
      Some(NsFieldManifest),
      classOf[DtabReq]
    ) {
      def getValue[R](struct: DtabReq): R = struct.ns.asInstanceOf[R]
    },
    new ThriftStructField[DtabReq](
      ClientIdField,
      Some(ClientIdFieldManifest),
      classOf[DtabReq]
    ) {
      def getValue[R](struct: DtabReq): R = struct.clientId.asInstanceOf[R]
    }
  )

  override lazy val metaData: ThriftStructMetaData[DtabReq] =
      ThriftStructMetaData(
        this,
        structFields,
        fieldInfos,
        scala.Nil,
        structAnnotations
      )

  /**
   * Checks that all required fields are non-null.
   */
  def validate(_item: DtabReq): Unit = {
  }

  override def validateNewInstance(item: DtabReq): scala.Seq[com.twitter.scrooge.validation.Issue] = {
    val buf = scala.collection.mutable.ListBuffer.empty[com.twitter.scrooge.validation.Issue]
    buf ++= validateField(item.stamp)
    buf ++= validateField(item.ns)
    buf ++= validateField(item.clientId)
    buf.toList
  }

  /**
   * The three-argument constructor supplies an empty passthrough map.
   */
  def withoutPassthroughFields(original: DtabReq): DtabReq =
    new Immutable(
      stamp = original.stamp,
      ns = original.ns,
      clientId = original.clientId
    )

  /**
   * stamp is left null; ns uses the declared default "empty", and clientId uses Nil.
   */
  lazy val unsafeEmpty: DtabReq = {
    val stamp: ByteBuffer = null
    val ns: String = "empty"
    val clientId: Seq[ByteBuffer] = Nil

    new Immutable(
      stamp,
      ns,
      clientId,
      TProtocols.NoPassthroughFields
    )
  }

  /**
   * Safely build up instances of DtabReq
   */
  def newBuilder(): StructBuilder[DtabReq] = new DtabReqStructBuilder(None, fieldTypes)

  override def encode(_item: DtabReq, _oproto: TProtocol): Unit = { _item.write(_oproto) }

  /**
   * Only a LazyTProtocol gets the deferred-string variant; any other protocol decodes eagerly.
   */
  override def decode(_iprot: TProtocol): DtabReq =
    _iprot match {
      case i: LazyTProtocol => decodeInternal(i, true)
      case i => decodeInternal(i, false)
    }

  private[thriftscala] def eagerDecode(_iprot: TProtocol): DtabReq = {
    decodeInternal(_iprot, false)
  }

  private[this] def decodeInternal(_iprot: TProtocol, lazily: Boolean): DtabReq = {
    var stamp: ByteBuffer = null
    // -1 marks field 2 as absent; LazyImmutable.ns then returns null, the same as the eager path
    // leaves ns when the field is missing.
    var nsOffset: Int = -1
    var ns: String = null
    // Field 3 falls back to Nil when absent. An absent ns stays null, not the declared default
    // "empty" that unsafeEmpty uses.
    var clientId: Seq[ByteBuffer] = Nil

    var _passthroughFields: Builder[(Short, TFieldBlob), Map[Short, TFieldBlob]] = null
    var _done = false
    // The offset is taken before readStructBegin, and the end offset after readStructEnd.
    // LazyImmutable.write can then copy the struct's full byte range verbatim.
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
            // The wire type is checked against the declared type before reading, so a mismatched
            // field is not read as the wrong type.
            TProtocols.validateFieldType(TType.STRING, _fieldType, "stamp")
            stamp = _iprot.readBinary()
          case 2 =>
            TProtocols.validateFieldType(TType.STRING, _fieldType, "ns")
            // the lazy variant only remembers where the string starts
            if (lazily)
              nsOffset = _iprot.asInstanceOf[LazyTProtocol].offsetSkipString
            else
              ns = _iprot.readString()
          case 3 =>
            TProtocols.validateFieldType(TType.LIST, _fieldType, "clientId")
            clientId = readClientIdValue(_iprot)
          // Unknown ids are kept as blobs so they can be written back out rather than dropped.
          case _ =>
            _passthroughFields = TProtocols.readPassthroughField(_iprot, _field, _passthroughFields)
        }
        _iprot.readFieldEnd()
      }
    } while (!_done)
    _iprot.readStructEnd()

    val _passthroughFieldsResult =
      if (_passthroughFields == null)
        TProtocols.NoPassthroughFields
      else
        _passthroughFields.result()
    if (lazily) {
      val _lazyProt = _iprot.asInstanceOf[LazyTProtocol]
      new LazyImmutable(
        _lazyProt,
        _lazyProt.buffer,
        _start_offset,
        _lazyProt.offset,
        stamp,
        nsOffset,
        clientId,
        _passthroughFieldsResult
      )
    } else {
      new Immutable(
        stamp,
        ns,
        clientId,
        _passthroughFieldsResult
      )
    }
  }

  /**
   * Instances built here carry no passthrough fields.
   */
  def apply(
    stamp: ByteBuffer,
    ns: String,
    clientId: Seq[ByteBuffer] = Nil
  ): DtabReq = new Immutable(
    stamp,
    ns,
    clientId
  )

  def unapply(_item: DtabReq): Option[scala.Tuple3[ByteBuffer, String, Seq[ByteBuffer]]] = Some(_item.toTuple)

  private[thriftscala] def readClientIdValue(_iprot: TProtocol): Seq[ByteBuffer] = {
    _protos.readList(_iprot, TProtocols.readBinaryFn)
  }

  private def writeClientIdValue(_oprot: TProtocol, _value: Seq[ByteBuffer]): Unit = {
    _protos.writeList(_oprot, _value, TType.STRING, TProtocols.writeBinaryFn)
  }

  object Immutable extends ThriftStructCodec3[DtabReq] {
    override def encode(_item: DtabReq, _oproto: TProtocol) { _item.write(_oproto) }
    override def decode(_iprot: TProtocol): DtabReq = DtabReq.decode(_iprot)
    override lazy val metaData: ThriftStructMetaData[DtabReq] = DtabReq.metaData
  }

  /**
   * The default read-only implementation of DtabReq.  You typically should not need to
   * directly reference this class; consider using the [[DtabReq]] companion
   * object's `apply` method to construct an instance of this class, and
   * the methods on the [[DtabReq]] trait for working with it.
   */
  class Immutable(
      val stamp: ByteBuffer,
      val ns: String,
      val clientId: Seq[ByteBuffer],
      override val _passthroughFields: Map[Short, TFieldBlob])
    extends DtabReq {
    def this(
      stamp: ByteBuffer,
      ns: String,
      clientId: Seq[ByteBuffer] = Nil
    ) = this(
      stamp,
      ns,
      clientId,
      Map.empty[Short, TFieldBlob]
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
      val stamp: ByteBuffer,
      nsOffset: Int,
      val clientId: Seq[ByteBuffer],
      override val _passthroughFields: Map[Short, TFieldBlob])
    extends DtabReq {

    override def write(_oprot: TProtocol): Unit = {
      _oprot match {
        // This copies the original decoded bytes unchanged, passthrough fields included, and skips
        // validate. Copies made with copy or setField are Immutable and take the normal write
        // path.
        case i: LazyTProtocol => i.writeRaw(_buf, _start_offset, _end_offset - _start_offset)
        case _ => super.write(_oprot)
      }
    }

    /**
     * Decoded at most once, on first access; the lazy val caches the result.
     */
    lazy val ns: String =
      if (nsOffset == -1)
        null
      else {
        _proto.decodeString(_buf, nsOffset)
      }

    /**
     * Override the super hash code to make it a lazy val rather than def.
     *
     * Calculating the hash code can be expensive, caching it where possible
     * can provide significant performance wins. (Key in a hash map for instance)
     * Usually not safe since the normal constructor will accept a mutable map or
     * set as an arg
     * Here however we control how the class is generated from thrift IDL
     * and know that all maps and sets are immutable.
     */
    override lazy val hashCode : Int = super.hashCode
  }
}

/**
 * Prefer the companion object's [[DtabReq.apply]]
 * for constructing new instances of this class.
 *
 */
trait DtabReq
  extends ThriftStruct
  with scala.Product3[ByteBuffer, String, Seq[ByteBuffer]]
  with ValidatingThriftStruct[DtabReq]
  with java.io.Serializable
{
  import DtabReq._

  def stamp: ByteBuffer
  def ns: String
  def clientId: Seq[ByteBuffer]

  def _passthroughFields: Map[Short, TFieldBlob] = Map.empty

  def _1 = stamp
  def _2 = ns
  def _3 = clientId

  def toTuple: scala.Tuple3[ByteBuffer, String, Seq[ByteBuffer]] = scala.Tuple3[ByteBuffer, String, Seq[ByteBuffer]](
    stamp,
    ns,
    clientId
  )

  /**
   * Gets a field value encoded as a binary blob using TCompactProtocol.  If the specified field
   * is present in the passthrough map, that value is returned.  Otherwise, if the specified field
   * is known and not null, then the field is serialized and returned.
   */
  def getFieldBlob(_fieldId: Short): Option[TFieldBlob] = {
    // A passthrough entry wins over the known field with the same id.
    val passedthroughValue = _passthroughFields.get(_fieldId)
    if (passedthroughValue.isDefined) {
      passedthroughValue
    } else {
      val _protos = TProtocols()
      val _buff = new TMemoryBuffer(32)
      val _oprot = new TCompactProtocol(_buff)

      val _fieldOpt: Option[TField] = _fieldId match {
        case 1 =>
          // A null field yields None and nothing is serialized for it.
          if (stamp ne null) {
            _oprot.writeBinary(stamp)
            Some(StampField)
          } else {
            None
          }
        case 2 =>
          if (ns ne null) {
            _oprot.writeString(ns)
            Some(NsField)
          } else {
            None
          }
        case 3 =>
          if (clientId ne null) {
            writeClientIdValue(_oprot, clientId)
            Some(ClientIdField)
          } else {
            None
          }
        case _ => None
      }
      if (_fieldOpt.isDefined) {
        // The blob wraps the buffer's array directly without copying it.
        Some(new TFieldBlob(_fieldOpt.get, Buf.ByteArray.Owned(_buff.getArray, 0, _buff.length)))
      } else {
        None
      }
    }
  }

  /**
   * Collects TCompactProtocol-encoded field values according to `getFieldBlob` into a map.
   */
  def getFieldBlobs(ids: TraversableOnce[Short]): Map[Short, TFieldBlob] =
    (ids flatMap { id => getFieldBlob(id) map { fieldBlob => (id, fieldBlob) } }).toMap

  /**
   * Sets a field using a TCompactProtocol-encoded binary blob.  Unknown
   * fields are kept in the passthrough fields of the returned struct.
   */
  def setField(_blob: TFieldBlob): DtabReq = {
    val _protos = TProtocols()
    var stamp: ByteBuffer = this.stamp
    var ns: String = this.ns
    var clientId: Seq[ByteBuffer] = this.clientId
    var _passthroughFields = this._passthroughFields
    // The blob's compact-encoded bytes are read back as a protocol. A known id overwrites its
    // field; any other id is added to the passthrough map.
    val _iprot = _blob.read
    _blob.id match {
      case 1 =>
        stamp = _iprot.readBinary()
      case 2 =>
        ns = _iprot.readString()
      case 3 =>
        clientId = readClientIdValue(_iprot)
      case _ =>
        _passthroughFields += ((_blob.id, _blob))
    }
    new Immutable(
      stamp,
      ns,
      clientId,
      _passthroughFields
    )
  }

  /**
   * Clears the specified field: `stamp` and `ns` become null, `clientId`
   * becomes empty, and any passthrough value with that id is dropped.
   */
  def unsetField(_fieldId: Short): DtabReq = {
    var stamp: ByteBuffer = this.stamp
    var ns: String = this.ns
    var clientId: Seq[ByteBuffer] = this.clientId

    _fieldId match {
      case 1 => stamp = null
      case 2 => ns = null
      // clientId becomes Nil, not null, so write still emits field 3 as an empty list, while unset
      // stamp and ns are omitted.
      case 3 => clientId = Nil
      case _ =>
    }
    // Dropping the id from passthrough also clears an unknown field that has this id.
    new Immutable(
      stamp,
      ns,
      clientId,
      _passthroughFields - _fieldId
    )
  }

  def unsetStamp: DtabReq = unsetField(1)

  def unsetNs: DtabReq = unsetField(2)

  def unsetClientId: DtabReq = unsetField(3)


  override def write(_oprot: TProtocol): Unit = {
    validate(this)
    val _protos = TProtocols()
    _oprot.writeStructBegin(Struct)
    // Null fields are skipped on the wire, so a reader sees them as absent and decodes them back
    // to null.
    if (stamp ne null) {
      _oprot.writeFieldBegin(StampField)
      _oprot.writeBinary(stamp)
      _oprot.writeFieldEnd()
    }
    if (ns ne null) {
      _oprot.writeFieldBegin(NsField)
      _oprot.writeString(ns)
      _oprot.writeFieldEnd()
    }
    if (clientId ne null) {
      _oprot.writeFieldBegin(ClientIdField)
      writeClientIdValue(_oprot, clientId)
      _oprot.writeFieldEnd()
    }
    // Passthrough fields are handed over here, after the known fields, so unknown ids survive a
    // decode/encode round trip.
    TProtocols.finishWritingStruct(_oprot, _passthroughFields)
  }

  // Returns a shallow copy of this struct with updated values.
  // For access to a builder interface, see [[DtabReq.newBuilder]].
  def copy(
    stamp: ByteBuffer = this.stamp,
    ns: String = this.ns,
    clientId: Seq[ByteBuffer] = this.clientId,
    _passthroughFields: Map[Short, TFieldBlob] = this._passthroughFields
  ): DtabReq =
    new Immutable(
      stamp,
      ns,
      clientId,
      _passthroughFields
    )

  /**
   * Any DtabReq implementation counts, so the lazy and eager variants compare equal.
   */
  override def canEqual(other: Any): Boolean = other.isInstanceOf[DtabReq]

  /**
   * Compares stamp, ns and clientId in order, plus passthrough. ByteBuffer equality compares only
   * the remaining bytes, so a buffer's position affects equality. A LazyImmutable and an Immutable
   * holding the same values are equal.
   */
  private[this] def _equals(other: DtabReq): Boolean = {
    this.productArity == other.productArity &&
      this.productIterator.sameElements(other.productIterator) &&
      this._passthroughFields == other._passthroughFields
  }

  override def equals(other: Any): Boolean =
    canEqual(other) &&
      _equals(other.asInstanceOf[DtabReq])

  override def hashCode(): Int = {
    scala.runtime.ScalaRunTime._hashCode(this)
  }

  override def toString(): String = {
    scala.runtime.ScalaRunTime._toString(this)
  }


  override def productPrefix: String = "DtabReq"

  def _codec: ValidatingThriftStructCodec3[DtabReq] = DtabReq

  def newBuilder(): StructBuilder[DtabReq] = new DtabReqStructBuilder(Some(this), fieldTypes)
}
