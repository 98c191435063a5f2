/*
 * Models a Thrift struct holding a dtab string, a nested Delegation struct and a list of binary
 * client ids, and converts it to and from Thrift protocols. The companion object holds the field
 * descriptors, metadata and codec; decode reads fields by id into an Immutable, or into a
 * LazyImmutable when the input is a LazyTProtocol. Write, field-blob get/set/unset and copy in the
 * trait all return new Immutable instances instead of mutating. Unknown field ids seen by decode
 * or setField are kept as passthrough fields and written after the known fields.
 * DelegateReqStructBuilder builds instances from a field array in declaration order, optionally
 * falling back to an existing instance.
 */
package io.buoyant.namerd.iface.thriftscala

import scala.reflect.{ClassTag, classTag}

object DelegateReq extends com.twitter.scrooge.ValidatingThriftStructCodec3[DelegateReq] with com.twitter.scrooge.StructBuilderFactory[DelegateReq] {
  /**
   * Shared protocol helper used by readClientIdValue and writeClientIdValue for list encoding.
   */
  private[this] val _protos: com.twitter.scrooge.internal.TProtocols = com.twitter.scrooge.internal.TProtocols()
  val Struct = new org.apache.thrift.protocol.TStruct("DelegateReq")
  /**
   * Field ids 1, 2 and 3 and their wire types must match the ids matched in decodeInternal,
   * getFieldBlob, setField and unsetField.
   */
  val DtabField = new org.apache.thrift.protocol.TField("dtab", org.apache.thrift.protocol.TType.STRING, 1)
  val DtabFieldManifest = manifest[String]
  val DelegationField = new org.apache.thrift.protocol.TField("delegation", org.apache.thrift.protocol.TType.STRUCT, 2)
  val DelegationFieldManifest = manifest[Delegation]
  val ClientIdField = new org.apache.thrift.protocol.TField("clientId", org.apache.thrift.protocol.TType.LIST, 3)
  val ClientIdFieldManifest = manifest[Seq[_root_.java.nio.ByteBuffer]]

  /**
   * Field information in declaration order.
   */
  lazy val fieldInfos: scala.List[com.twitter.scrooge.ThriftStructFieldInfo] = scala.List[com.twitter.scrooge.ThriftStructFieldInfo](
    new com.twitter.scrooge.ThriftStructFieldInfo(
      DtabField,
      false,
      false,
      DtabFieldManifest,
      _root_.scala.None,
      _root_.scala.None,
      Map.empty[String, String],
      Map.empty[String, String],
      None,
      _root_.scala.Option("empty")
    ),
    new com.twitter.scrooge.ThriftStructFieldInfo(
      DelegationField,
      false,
      false,
      DelegationFieldManifest,
      _root_.scala.None,
      _root_.scala.None,
      Map.empty[String, String],
      Map.empty[String, String],
      None,
      _root_.scala.Option(Delegation.unsafeEmpty)
    ),
    new com.twitter.scrooge.ThriftStructFieldInfo(
      ClientIdField,
      false,
      false,
      ClientIdFieldManifest,
      _root_.scala.None,
      Some(manifest[_root_.java.nio.ByteBuffer]),
      Map.empty[String, String],
      Map.empty[String, String],
      None,
      _root_.scala.Option(Nil)
    )
  )

  val structAnnotations: Map[String, String] =
    Map.empty[String, String]

  /**
   * Order matches the builder's field array: index 0 is dtab, 1 is delegation, 2 is clientId; the
   * clientId tag is the erased Seq.
   */
  private val fieldTypes: IndexedSeq[ClassTag[_]] = IndexedSeq(
    classTag[String],
    classTag[Delegation],
    classTag[Seq[_]]
  )

  /**
   * Each getValue casts the field to whatever type the caller asks for, with no check beyond the
   * JVM cast.
   */
  private[this] val structFields: Seq[com.twitter.scrooge.ThriftStructField[DelegateReq]] = Seq(
    new com.twitter.scrooge.ThriftStructField[DelegateReq](
      DtabField,
      _root_.scala.Some(DtabFieldManifest),
      classOf[DelegateReq]) {
        def getValue[R](struct: DelegateReq): R = struct.dtab.asInstanceOf[R]
    },
    new com.twitter.scrooge.ThriftStructField[DelegateReq](
      DelegationField,
      _root_.scala.Some(DelegationFieldManifest),
      classOf[DelegateReq]) {
        def getValue[R](struct: DelegateReq): R = struct.delegation.asInstanceOf[R]
    },
    new com.twitter.scrooge.ThriftStructField[DelegateReq](
      ClientIdField,
      _root_.scala.Some(ClientIdFieldManifest),
      classOf[DelegateReq]) {
        def getValue[R](struct: DelegateReq): R = struct.clientId.asInstanceOf[R]
    }
  )

  /**
   * Combines this codec, the field accessors, fieldInfos and the empty annotations into reflective
   * metadata, built on first use.
   */
  override lazy val metaData: com.twitter.scrooge.ThriftStructMetaData[DelegateReq] =
    com.twitter.scrooge.ThriftStructMetaData(this, structFields, fieldInfos, Nil, structAnnotations)

  /**
   * Checks that all required fields are non-null.
   */
  def validate(_item: DelegateReq): _root_.scala.Unit = {
  }

  /**
   * Checks that the struct is valid as a new instance and returns
   * the issues found for its fields.
   */
  def validateNewInstance(item: DelegateReq): scala.Seq[com.twitter.scrooge.validation.Issue] = {
    // Issues are gathered field by field in declaration order and returned as an immutable list.
    val buf = scala.collection.mutable.ListBuffer.empty[com.twitter.scrooge.validation.Issue]

    buf ++= validateField(item.dtab)
    buf ++= validateField(item.delegation)
    buf ++= validateField(item.clientId)
    buf.toList
  }

  /**
   * Rebuilds through the three-argument constructor, so the top level ends with an empty
   * passthrough map; delegation is stripped recursively, while dtab and clientId are reused as is.
   */
  def withoutPassthroughFields(original: DelegateReq): DelegateReq =
    new Immutable(
      dtab =
        {
          val field = original.dtab
          field
        },
      delegation =
        {
          val field = original.delegation
          Delegation.withoutPassthroughFields(field)
        },
      clientId =
        {
          val field = original.clientId
          field
        }
    )

  /**
   * Placeholder instance: dtab "empty", Delegation's own placeholder, an empty client id list and
   * no passthrough fields.
   */
  lazy val unsafeEmpty: DelegateReq = {
    val dtab: String = "empty"
    val delegation: Delegation = Delegation.unsafeEmpty
    val clientId: Seq[_root_.java.nio.ByteBuffer] = Nil

    new Immutable(
      dtab,
      delegation,
      clientId,
      com.twitter.scrooge.internal.TProtocols.NoPassthroughFields
    )
  }

  /**
   * Goes through the instance's write, so a LazyImmutable can copy its raw bytes instead of
   * re-encoding.
   */
  override def encode(_item: DelegateReq, _oproto: org.apache.thrift.protocol.TProtocol): _root_.scala.Unit = {
    _item.write(_oproto)
  }

  /**
   * Reads a Thrift list whose elements are binary values; used by both decoding and setField.
   */
  private[thriftscala] def readClientIdValue(_iprot: org.apache.thrift.protocol.TProtocol): Seq[_root_.java.nio.ByteBuffer] = {
    _protos.readList(_iprot, com.twitter.scrooge.internal.TProtocols.readBinaryFn)
  }

  private def writeClientIdValue(_oprot: org.apache.thrift.protocol.TProtocol, _value: Seq[_root_.java.nio.ByteBuffer]): _root_.scala.Unit = {
    // Binary elements are tagged with the STRING wire type, as Thrift encodes binary that way.
    _protos.writeList(_oprot, _value, org.apache.thrift.protocol.TType.STRING, com.twitter.scrooge.internal.TProtocols.writeBinaryFn)
  }

  /**
   * The lazy path is taken only when the protocol is a LazyTProtocol; any other protocol reads
   * every field eagerly.
   */
  override def decode(_iprot: org.apache.thrift.protocol.TProtocol): DelegateReq =
    _iprot match {
      case i: com.twitter.scrooge.LazyTProtocol => decodeInternal(i, true)
      case i => decodeInternal(i, false)
    }

  private[thriftscala] def eagerDecode(_iprot: org.apache.thrift.protocol.TProtocol): DelegateReq =
    decodeInternal(_iprot, false)

  private[this] def decodeInternal(_iprot: org.apache.thrift.protocol.TProtocol, lazily: Boolean): DelegateReq = {
    // An offset of -1 marks dtab as absent on the lazy path; LazyImmutable turns it into null.
    var dtabOffset: Int = -1
    var dtab: String = null
    var delegation: Delegation = null
    // A missing clientId decodes as Nil, whereas a missing dtab or delegation stays null.
    var clientId: Seq[_root_.java.nio.ByteBuffer] = Nil
    // Left null until the first unknown field, so structs with none share NoPassthroughFields.
    var _passthroughFields: scala.collection.mutable.Builder[(Short, com.twitter.scrooge.TFieldBlob), Map[Short, com.twitter.scrooge.TFieldBlob]] = null
    var _done = false
    // Captured before readStructBegin so the saved span covers the whole struct for
    // LazyImmutable.write.
    val _start_offset = if (lazily) _iprot.asInstanceOf[com.twitter.scrooge.LazyTProtocol].offset else -1

    _iprot.readStructBegin()
    while (!_done) {
      val _field = _iprot.readFieldBegin()
      // A STOP field ends the struct; fields may arrive in any order and a repeated id overwrites
      // the earlier value.
      if (_field.`type` == org.apache.thrift.protocol.TType.STOP) {
        _done = true
      } else {
        _field.id match {
          case 1 => { // dtab
            // Checks that the wire type for id 1 is STRING before reading it.
            com.twitter.scrooge.internal.TProtocols.validateFieldType(org.apache.thrift.protocol.TType.STRING, _field.`type`, "dtab")
            if (lazily) {
              // Records where the string starts and skips its bytes, leaving decoding for the
              // first dtab access.
              dtabOffset = _iprot.asInstanceOf[com.twitter.scrooge.LazyTProtocol].offsetSkipString
            } else {
              dtab = _iprot.readString()
            }
          }
          case 2 => { // delegation
            com.twitter.scrooge.internal.TProtocols.validateFieldType(org.apache.thrift.protocol.TType.STRUCT, _field.`type`, "delegation")
            // The nested struct is decoded immediately on both paths, using the same protocol.
            delegation = Delegation.decode(_iprot)
          }
          case 3 => { // clientId
            com.twitter.scrooge.internal.TProtocols.validateFieldType(org.apache.thrift.protocol.TType.LIST, _field.`type`, "clientId")
            clientId = readClientIdValue(_iprot)
          }
          // Any other id is read as a raw blob and kept so it survives a decode and write round
          // trip.
          case _ => _passthroughFields = com.twitter.scrooge.internal.TProtocols.readPassthroughField(_iprot, _field, _passthroughFields)
        }
        // Called only for non-STOP fields, after the field's value has been consumed.
        _iprot.readFieldEnd()
      }
    }
    _iprot.readStructEnd()

    val _passthroughFieldsResult =
      if (_passthroughFields eq null) com.twitter.scrooge.internal.TProtocols.NoPassthroughFields
      else _passthroughFields.result()

    if (lazily) {
      val _lazyProt = _iprot.asInstanceOf[com.twitter.scrooge.LazyTProtocol]
      // The lazy instance keeps the protocol, its buffer and the struct's start and end offsets
      // alongside the dtab offset.
      new LazyImmutable(
        _lazyProt,
        _lazyProt.buffer,
        _start_offset,
        _lazyProt.offset,
        dtabOffset,
        delegation,
        clientId,
        _passthroughFieldsResult
      )
    } else
      new Immutable(
        dtab,
        delegation,
        clientId,
        _passthroughFieldsResult
      )
  }

  /**
   * clientId defaults to Nil; the instance starts with no passthrough fields.
   */
  def apply(
    dtab: String,
    delegation: Delegation,
    clientId: Seq[_root_.java.nio.ByteBuffer] = Nil
  ): DelegateReq =
    new Immutable(
      dtab,
      delegation,
      clientId
    )

  /**
   * Always matches, exposing the three fields as a tuple.
   */
  def unapply(_item: DelegateReq): _root_.scala.Option[scala.Tuple3[String, Delegation, Seq[_root_.java.nio.ByteBuffer]]] = _root_.scala.Some(_item.toTuple)

  /**
   * Codec view that forwards encoding, decoding and metadata to the companion.
   */
  object Immutable extends com.twitter.scrooge.ThriftStructCodec3[DelegateReq] {
    override def encode(_item: DelegateReq, _oproto: org.apache.thrift.protocol.TProtocol): _root_.scala.Unit = { _item.write(_oproto) }
    override def decode(_iprot: org.apache.thrift.protocol.TProtocol): DelegateReq = DelegateReq.decode(_iprot)
    override lazy val metaData: com.twitter.scrooge.ThriftStructMetaData[DelegateReq] = DelegateReq.metaData
  }

  /**
   * The default read-only implementation of DelegateReq.  You typically should not need to
   * directly reference this class; instead, use the DelegateReq.apply method to construct
   * new instances.
   */
  class Immutable(
      val dtab: String,
      val delegation: Delegation,
      val clientId: Seq[_root_.java.nio.ByteBuffer],
      override val _passthroughFields: Map[Short, com.twitter.scrooge.TFieldBlob])
    extends DelegateReq {

    /**
     * Convenience constructor that supplies an empty passthrough map.
     */
    def this(
      dtab: String,
      delegation: Delegation,
      clientId: Seq[_root_.java.nio.ByteBuffer] = Nil
    ) = this(
      dtab,
      delegation,
      clientId,
      Map.empty
    )
  }

  /**
   * This is another Immutable, this however keeps strings as lazy values that are lazily decoded from the backing
   * array byte on read.
   */
    private[this] class LazyImmutable(
      _proto: com.twitter.scrooge.LazyTProtocol,
      _buf: Array[Byte],
      _start_offset: Int,
      _end_offset: Int,
      dtabOffset: Int,
      val delegation: Delegation,
      val clientId: Seq[_root_.java.nio.ByteBuffer],
      override val _passthroughFields: Map[Short, com.twitter.scrooge.TFieldBlob])
    extends DelegateReq {

    /**
     * On a LazyTProtocol the original bytes are copied verbatim, e.g. start offset 10 and end
     * offset 50 write 40 bytes; otherwise the trait's write re-encodes each field.
     */
    override def write(_oprot: org.apache.thrift.protocol.TProtocol): Unit = {
      _oprot match {
        case i: com.twitter.scrooge.LazyTProtocol => i.writeRaw(_buf, _start_offset, _end_offset - _start_offset)
        case _ => super.write(_oprot)
      }
    }

    /**
     * Decoded from the backing buffer on first access and cached; null when field 1 was absent.
     */
    lazy val dtab: String =
      if (dtabOffset == -1)
        null
      else {
        _proto.decodeString(_buf, dtabOffset)
      }

    /**
     * Override the super hash code to make it a lazy val rather than def.
     */
    override lazy val hashCode: Int = super.hashCode
  }

  /**
   * A builder with no base instance, so build needs every field set.
   */
  def newBuilder(): com.twitter.scrooge.StructBuilder[DelegateReq] = new DelegateReqStructBuilder(None, fieldTypes)

}

/**
 * Common interface of both implementations; equality, hashing and printing go through the Product3
 * view of the three fields.
 */
trait DelegateReq
  extends com.twitter.scrooge.ThriftStruct
  with scala.Product3[String, Delegation, Seq[_root_.java.nio.ByteBuffer]]
  with com.twitter.scrooge.ValidatingThriftStruct[DelegateReq]
  with java.io.Serializable
{
  import DelegateReq._

  def dtab: String
  def delegation: Delegation
  def clientId: Seq[_root_.java.nio.ByteBuffer]

  /**
   * Defaults to empty; the implementations override it with the map from decoding or construction.
   */
  def _passthroughFields: Map[Short, com.twitter.scrooge.TFieldBlob] = Map.empty

  /**
   * These accessors feed productIterator, which equals, hashCode and toString rely on.
   */
  def _1: String = dtab
  def _2: Delegation = delegation
  def _3: Seq[_root_.java.nio.ByteBuffer] = clientId

  def toTuple: _root_.scala.Tuple3[String, Delegation, Seq[_root_.java.nio.ByteBuffer]] = {
    (
      dtab,
      delegation,
      clientId
    )
  }

  /**
   * Gets a field value encoded as a binary blob using TCompactProtocol.  If the specified field
   * is present in the passthrough map, that value is returned.  Otherwise, if the specified field
   * is known and set, then the field is serialized and returned.
   */
  def getFieldBlob(_fieldId: Short): _root_.scala.Option[com.twitter.scrooge.TFieldBlob] = {
    // Passthrough entries win; otherwise a known, non-null field is encoded with TCompactProtocol
    // into a memory buffer. For id 1 with a null dtab the result is None; for id 3 with clientId
    // Nil it is Some, holding an empty list header.
    _passthroughFields.get(_fieldId) orElse {
      com.twitter.scrooge.internal.TProtocols()
      val _buff = new org.apache.thrift.transport.TMemoryBuffer(32)
      val _oprot = new org.apache.thrift.protocol.TCompactProtocol(_buff)
      val _fieldOpt: _root_.scala.Option[org.apache.thrift.protocol.TField] =
        _fieldId match {
          case 1 =>
            if (dtab ne null) {
              _oprot.writeString(dtab)
              _root_.scala.Some(DelegateReq.DtabField)
            } else {
              _root_.scala.None
            }
          case 2 =>
            if (delegation ne null) {
              delegation.write(_oprot)
              _root_.scala.Some(DelegateReq.DelegationField)
            } else {
              _root_.scala.None
            }
          case 3 =>
            if (clientId ne null) {
              writeClientIdValue(_oprot, clientId)
              _root_.scala.Some(DelegateReq.ClientIdField)
            } else {
              _root_.scala.None
            }
          // Unknown ids not in the passthrough map yield None.
          case _ => _root_.scala.None
        }
      _fieldOpt match {
        case _root_.scala.Some(_field) =>
          // The blob holds the field header and the bytes from offset 0 up to the buffer's written
          // length.
          _root_.scala.Some(new com.twitter.scrooge.TFieldBlob(_field, com.twitter.io.Buf.ByteArray.Owned(_buff.getArray, 0, _buff.length)))
        case _root_.scala.None =>
          _root_.scala.None
      }
    }
  }

  /**
   * Collects TCompactProtocol-encoded field values according to `getFieldBlob` into a map.
   */
  def getFieldBlobs(ids: TraversableOnce[Short]): Map[Short, com.twitter.scrooge.TFieldBlob] =
    (ids flatMap { id => getFieldBlob(id) map { fieldBlob => (id, fieldBlob) } }).toMap

  /**
   * Sets a field using a TCompactProtocol-encoded binary blob.  If the field is a known
   * field, the blob is decoded and the field is set to the decoded value.  If the field
   * is unknown, the blob is stored in _passthroughFields.
   */
  def setField(_blob: com.twitter.scrooge.TFieldBlob): DelegateReq = {
    com.twitter.scrooge.internal.TProtocols()
    var dtab: String = this.dtab
    var delegation: Delegation = this.delegation
    var clientId: Seq[_root_.java.nio.ByteBuffer] = this.clientId
    var _passthroughFields = this._passthroughFields
    // Gives a protocol positioned at the blob's encoded value.
    val _iprot = _blob.read
    _blob.id match {
      case 1 =>
        dtab = _iprot.readString()
      case 2 =>
        delegation = Delegation.decode(_iprot)
      case 3 =>
        clientId = readClientIdValue(_iprot)
      // An unknown id is added to the passthrough map, replacing any entry with the same id.
      case _ => _passthroughFields += (_blob.id -> _blob)
    }
    // Always returns a fresh instance; this one is left unchanged.
    new Immutable(
      dtab,
      delegation,
      clientId,
      _passthroughFields
    )
  }

  /**
   * If the specified field is optional, it is set to None.  Otherwise, if the field is
   * known, it is reverted to its default value; if the field is unknown, it is removed
   * from the passthroughFields map, if present.
   */
  def unsetField(_fieldId: Short): DelegateReq = {
    // dtab and delegation reset to null and clientId to Nil; the id is removed from the
    // passthrough map in every case, known or not.
    var dtab: String = this.dtab
    var delegation: Delegation = this.delegation
    var clientId: Seq[_root_.java.nio.ByteBuffer] = this.clientId

    _fieldId match {
      case 1 =>
        dtab = null
      case 2 =>
        delegation = null
      case 3 =>
        clientId = Nil
      case _ =>
    }
    new Immutable(
      dtab,
      delegation,
      clientId,
      _passthroughFields - _fieldId
    )
  }

  /**
   * Same as unsetField(1).
   */
  def unsetDtab: DelegateReq = unsetField(1)

  /**
   * Same as unsetField(2).
   */
  def unsetDelegation: DelegateReq = unsetField(2)

  /**
   * Same as unsetField(3).
   */
  def unsetClientId: DelegateReq = unsetField(3)

  /**
   * Null fields are skipped, but an empty clientId is still written as an empty list; passthrough
   * fields are written last by finishWritingStruct, which also closes the struct.
   */
  override def write(_oprot: org.apache.thrift.protocol.TProtocol): _root_.scala.Unit = {
    validate(this)
    com.twitter.scrooge.internal.TProtocols()
    _oprot.writeStructBegin(Struct)
    if (dtab ne null) {
      _oprot.writeFieldBegin(DtabField)
      _oprot.writeString(dtab)
      _oprot.writeFieldEnd()
    }
    if (delegation ne null) {
      _oprot.writeFieldBegin(DelegationField)
      delegation.write(_oprot)
      _oprot.writeFieldEnd()
    }
    if (clientId ne null) {
      _oprot.writeFieldBegin(ClientIdField)
      writeClientIdValue(_oprot, clientId)
      _oprot.writeFieldEnd()
    }
    com.twitter.scrooge.internal.TProtocols.finishWritingStruct(_oprot, _passthroughFields)
  }

  /**
   * Every argument defaults to the current value, so copy() with no arguments keeps the
   * passthrough fields too.
   */
  def copy(
    dtab: String = this.dtab,
    delegation: Delegation = this.delegation,
    clientId: Seq[_root_.java.nio.ByteBuffer] = this.clientId,
    _passthroughFields: Map[Short, com.twitter.scrooge.TFieldBlob] = this._passthroughFields
  ): DelegateReq =
    new Immutable(
      dtab,
      delegation,
      clientId,
      _passthroughFields
    )

  /**
   * Any DelegateReq implementation can be equal to another, so Immutable and LazyImmutable compare
   * by value.
   */
  override def canEqual(other: Any): Boolean = other.isInstanceOf[DelegateReq]

  /**
   * Compares the three fields in order, then the passthrough maps, so identical fields with
   * different unknown fields are unequal.
   */
  private[this] def _equals(other: DelegateReq): Boolean =
    productArity == other.productArity &&
      productIterator.sameElements(other.productIterator) &&
      _passthroughFields == other._passthroughFields

  override def equals(other: Any): Boolean =
    canEqual(other) &&
      _equals(other.asInstanceOf[DelegateReq])

  /**
   * Hashes the product elements and prefix only, which stays consistent with equals since equal
   * structs have equal fields.
   */
  override def hashCode(): Int = _root_.scala.runtime.ScalaRunTime._hashCode(this)

  override def toString(): String = _root_.scala.runtime.ScalaRunTime._toString(this)


  /**
   * Used as the name in toString and mixed into hashCode.
   */
  override def productPrefix: String = "DelegateReq"

  /**
   * Points back to the companion codec for generic encoding and validation.
   */
  def _codec: com.twitter.scrooge.ValidatingThriftStructCodec3[DelegateReq] = DelegateReq

  /**
   * A builder seeded with this instance, so unset slots keep the current values.
   */
  def newBuilder(): com.twitter.scrooge.StructBuilder[DelegateReq] = new DelegateReqStructBuilder(Some(this), fieldTypes)

}

/**
 * Field array slots follow fieldTypes order; a null slot means the field was not set.
 */
private[thriftscala] class DelegateReqStructBuilder(instance: Option[DelegateReq], fieldTypes: IndexedSeq[ClassTag[_]]) extends com.twitter.scrooge.StructBuilder[DelegateReq](fieldTypes) {

  /**
   * With a base instance each null slot falls back to its value; without one, all three slots must
   * be filled.
   */
  def build(): DelegateReq = {
    val _fieldArray = fieldArray
    if (instance.isDefined) {
      val instanceValue = instance.get
      DelegateReq(
        if (_fieldArray(0) == null) instanceValue.dtab else _fieldArray(0).asInstanceOf[String],
        if (_fieldArray(1) == null) instanceValue.delegation else _fieldArray(1).asInstanceOf[Delegation],
        if (_fieldArray(2) == null) instanceValue.clientId else _fieldArray(2).asInstanceOf[Seq[_root_.java.nio.ByteBuffer]]
      )
    } else {
      // Throws when building from scratch with any field unset, e.g. when only dtab was given.
      if (_fieldArray.contains(null)) throw new com.twitter.scrooge.InvalidFieldsException(structBuildError("DelegateReq"))
      DelegateReq(
        _fieldArray(0).asInstanceOf[String],
        _fieldArray(1).asInstanceOf[Delegation],
        _fieldArray(2).asInstanceOf[Seq[_root_.java.nio.ByteBuffer]]
      )
    }
  }
}
