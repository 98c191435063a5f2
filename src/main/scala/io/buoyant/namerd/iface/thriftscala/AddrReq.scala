/*
 * Defines a two-field Thrift struct and the codec that reads and writes it. Field 1 is a nested
 * NameRef and field 2 is a list of binary client ids. Decoding goes through decodeInternal, which
 * reads fields until STOP and keeps unknown field ids as passthrough blobs. On a LazyTProtocol it
 * yields a LazyImmutable that keeps its source byte range for raw re-writing; otherwise it yields
 * a plain Immutable. The trait supplies writing, per-field blob get/set/unset, copy and equality,
 * and every change returns a new Immutable. AddrReqStructBuilder builds instances from a slot
 * array ordered like fieldTypes.
 */
package io.buoyant.namerd.iface.thriftscala

import com.twitter.scrooge.internal.TProtocols
import java.nio.ByteBuffer
import org.apache.thrift.protocol.TType
import scala.reflect.ClassTag

object AddrReq extends com.twitter.scrooge.ValidatingThriftStructCodec3[AddrReq] with com.twitter.scrooge.StructBuilderFactory[AddrReq] with _root_.scala.Serializable {
  /**
   * Shared protocol helper used by readClientIdValue and writeClientIdValue; the trait's methods
   * create their own TProtocols instances instead of using this one.
   */
  private[this] val _protos: com.twitter.scrooge.internal.TProtocols = TProtocols()

  val Struct: org.apache.thrift.protocol.TStruct = new org.apache.thrift.protocol.TStruct("AddrReq")
  /**
   * Id 1 and STRUCT must agree with the field checks in decodeInternal and the id cases in
   * getFieldBlob, setField and unsetField.
   */
  val NameField: org.apache.thrift.protocol.TField = new org.apache.thrift.protocol.TField("name", TType.STRUCT, 1)
  val NameFieldManifest: Manifest[io.buoyant.namerd.iface.thriftscala.NameRef] = manifest[io.buoyant.namerd.iface.thriftscala.NameRef]
  /**
   * Declared as a LIST; writeClientIdValue tags each element as TType.STRING, which is how Thrift
   * carries binary values.
   */
  val ClientIdField: org.apache.thrift.protocol.TField = new org.apache.thrift.protocol.TField("clientId", TType.LIST, 2)
  val ClientIdFieldManifest: Manifest[Seq[ByteBuffer]] = manifest[Seq[ByteBuffer]]

  /**
   * Field information in declaration order.
   */
  lazy val fieldInfos: scala.List[com.twitter.scrooge.ThriftStructFieldInfo] = scala.List[com.twitter.scrooge.ThriftStructFieldInfo](
    new com.twitter.scrooge.ThriftStructFieldInfo(
      NameField,
      false,
      false,
      NameFieldManifest,
      _root_.scala.None,
      _root_.scala.None,
      scala.collection.immutable.Map.empty[String, String],
      scala.collection.immutable.Map.empty[String, String],
      _root_.scala.None,
      _root_.scala.Option(io.buoyant.namerd.iface.thriftscala.NameRef.unsafeEmpty)
    ),
    new com.twitter.scrooge.ThriftStructFieldInfo(
      ClientIdField,
      false,
      false,
      ClientIdFieldManifest,
      _root_.scala.None,
      _root_.scala.Some(manifest[ByteBuffer]),
      scala.collection.immutable.Map.empty[String, String],
      scala.collection.immutable.Map.empty[String, String],
      _root_.scala.None,
      _root_.scala.Option(Nil)
    )
  )

  val structAnnotations: scala.collection.immutable.Map[String, String] =
    scala.collection.immutable.Map.empty[String, String]

  /**
   * Slot order is the builder's index order: index 0 is name and index 1 is clientId, matching
   * _fieldArray(0) and _fieldArray(1) in AddrReqStructBuilder.build.
   */
  private val fieldTypes: IndexedSeq[ClassTag[_]] = IndexedSeq[ClassTag[_]](
    _root_.scala.reflect.classTag[io.buoyant.namerd.iface.thriftscala.NameRef],
    _root_.scala.reflect.classTag[Seq[ByteBuffer]]
  )

  /**
   * Each accessor casts the field value to the caller's R without a check, so a wrong R fails only
   * where the result is used.
   */
  private[this] val structFields: Seq[com.twitter.scrooge.ThriftStructField[io.buoyant.namerd.iface.thriftscala.AddrReq]] = Seq(
    new com.twitter.scrooge.ThriftStructField[io.buoyant.namerd.iface.thriftscala.AddrReq](
      NameField,
      _root_.scala.Some(NameFieldManifest),
      classOf[io.buoyant.namerd.iface.thriftscala.AddrReq]) {
        def getValue[R](struct: io.buoyant.namerd.iface.thriftscala.AddrReq): R = struct.name.asInstanceOf[R]
    },
    new com.twitter.scrooge.ThriftStructField[io.buoyant.namerd.iface.thriftscala.AddrReq](
      ClientIdField,
      _root_.scala.Some(ClientIdFieldManifest),
      classOf[io.buoyant.namerd.iface.thriftscala.AddrReq]) {
        def getValue[R](struct: io.buoyant.namerd.iface.thriftscala.AddrReq): R = struct.clientId.asInstanceOf[R]
    }
  )

  /**
   * Ties together the accessors, field infos and struct annotations, with no extra entries in the
   * empty list.
   */
  override lazy val metaData: com.twitter.scrooge.ThriftStructMetaData[io.buoyant.namerd.iface.thriftscala.AddrReq] = {
    com.twitter.scrooge.ThriftStructMetaData(this, structFields, fieldInfos, Nil, structAnnotations)
  }

  /**
   * Validates a thrift-generated instance, to ensure that the constraints
   * in the .thrift IDL are satisfied.
   *
   * @throws com.twitter.scrooge.Validation.ValidationException if any of the
   *         .thrift IDL constraints are not satisfied by this instance.
   */
  def validate(_item: io.buoyant.namerd.iface.thriftscala.AddrReq): Unit = {
  }

  /**
   * Runs validateField on both fields in declaration order and returns the issues it collects; the
   * list is empty when neither field reports one.
   */
  override def validateNewInstance(item: io.buoyant.namerd.iface.thriftscala.AddrReq): scala.Seq[com.twitter.scrooge.validation.Issue] = {
    val buf = scala.collection.mutable.ListBuffer.empty[com.twitter.scrooge.validation.Issue]
    buf ++= validateField(item.name)
    buf ++= validateField(item.clientId)
    buf.toList
  }

  /**
   * Drops unknown fields at both levels: the nested NameRef is stripped by its own codec, and the
   * auxiliary constructor gives the copy an empty passthrough map. clientId is passed through as
   * the same reference.
   */
  def withoutPassthroughFields(
    original: io.buoyant.namerd.iface.thriftscala.AddrReq
  ): io.buoyant.namerd.iface.thriftscala.AddrReq =
    new Immutable(
      name = {
        val field = original.name
        io.buoyant.namerd.iface.thriftscala.NameRef.withoutPassthroughFields(field)
      },
      clientId = original.clientId
    )

  /**
   * Placeholder built from NameRef.unsafeEmpty and an empty list, with no passthrough fields;
   * computed once on first use.
   */
  lazy val unsafeEmpty: io.buoyant.namerd.iface.thriftscala.AddrReq = {
    val name: io.buoyant.namerd.iface.thriftscala.NameRef = io.buoyant.namerd.iface.thriftscala.NameRef.unsafeEmpty
    val clientId: Seq[ByteBuffer] = Nil
    new Immutable(
      name,
      clientId,
      TProtocols.NoPassthroughFields
    )
  }

  /**
   * No base instance, so build() throws unless both slots are set.
   */
  def newBuilder(): com.twitter.scrooge.StructBuilder[io.buoyant.namerd.iface.thriftscala.AddrReq] = new AddrReqStructBuilder(_root_.scala.None, fieldTypes)

  override def encode(_item: io.buoyant.namerd.iface.thriftscala.AddrReq, _oproto: org.apache.thrift.protocol.TProtocol): Unit = {
    _item.write(_oproto)
  }

  /**
   * The lazy path is taken only when the input protocol is a LazyTProtocol; any other protocol
   * produces an eager Immutable.
   */
  override def decode(_iprot: org.apache.thrift.protocol.TProtocol): io.buoyant.namerd.iface.thriftscala.AddrReq = {
    if (_iprot.isInstanceOf[com.twitter.scrooge.LazyTProtocol]) {
      decodeInternal(_iprot, true)
    } else {
      decodeInternal(_iprot, false)
    }
  }

  /**
   * Forces the eager path even for a LazyTProtocol, so the result holds no reference to the source
   * buffer.
   */
  private[thriftscala] def eagerDecode(_iprot: org.apache.thrift.protocol.TProtocol): io.buoyant.namerd.iface.thriftscala.AddrReq = decodeInternal(_iprot, false)

  /**
   * If field 1 never appears, name stays null and write later omits it; if field 2 never appears,
   * clientId stays Nil. A repeated known id overwrites the earlier value, so the last occurrence
   * wins.
   */
  private[this] def decodeInternal(_iprot: org.apache.thrift.protocol.TProtocol, lazily: Boolean): io.buoyant.namerd.iface.thriftscala.AddrReq = {
    var name: io.buoyant.namerd.iface.thriftscala.NameRef = null
    var clientId: Seq[ByteBuffer] = Nil
    // Stays null until the first unknown field arrives, so a struct with only known fields
    // allocates no builder.
    var _passthroughFields: scala.collection.mutable.Builder[(Short, com.twitter.scrooge.TFieldBlob), scala.collection.immutable.Map[Short, com.twitter.scrooge.TFieldBlob]] = null
    var _done = false
    // Taken before readStructBegin, so the saved byte range covers the whole struct encoding; -1
    // marks the eager path, where it is unused.
    val _start_offset = if (lazily) _iprot.asInstanceOf[com.twitter.scrooge.LazyTProtocol].offset else -1

    _iprot.readStructBegin()
    do {
      val _field = _iprot.readFieldBegin()
      val _fieldType = _field.`type`
      if (_fieldType == TType.STOP) {
        _done = true
      } else {
        _field.id match {
          case 1 =>
            // The wire type is checked against STRUCT before NameRef.decode runs, so a field with
            // id 1 but another type is not read as a NameRef.
            TProtocols.validateFieldType(TType.STRUCT, _fieldType, "name")
            name = io.buoyant.namerd.iface.thriftscala.NameRef.decode(_iprot)
          case 2 =>
            TProtocols.validateFieldType(TType.LIST, _fieldType, "clientId")
            clientId = readClientIdValue(_iprot)
          case _ =>
            // Any id other than 1 or 2 is captured as a raw blob and kept, so it can be written
            // back out later.
            _passthroughFields = TProtocols.readPassthroughField(_iprot, _field, _passthroughFields)
        }
        // Each field must be closed before the next readFieldBegin; the STOP marker has no field
        // end and so skips this call.
        _iprot.readFieldEnd()
      }
    } while (!_done)
    _iprot.readStructEnd()

    val _passthroughFieldsResult =
      if (_passthroughFields eq null) TProtocols.NoPassthroughFields
      else _passthroughFields.result()
    // The end offset is the protocol offset after readStructEnd. For example, start 10 and end 42
    // give a 32-byte range for LazyImmutable.write.
    if (lazily) {
      val _lazyProt = _iprot.asInstanceOf[com.twitter.scrooge.LazyTProtocol]
      new LazyImmutable(
        _lazyProt,
        _lazyProt.buffer,
        _start_offset,
        // Use the result of the `.offset` method to automatically determine the end_offset of this struct.
        _lazyProt.offset,
        name,
        clientId,
        _passthroughFieldsResult
      )
    } else {
      new Immutable(
        name,
        clientId,
        _passthroughFieldsResult
      )
    }
  }

  /**
   * Creates an instance with an empty passthrough map; clientId defaults to an empty list when
   * omitted.
   */
  def apply(
    name: io.buoyant.namerd.iface.thriftscala.NameRef,
    clientId: Seq[ByteBuffer] = Nil
  ): io.buoyant.namerd.iface.thriftscala.AddrReq =
    new Immutable(
      name,
      clientId
    )

  /**
   * Always matches, extracting (name, clientId) through toTuple; passthrough fields are not part
   * of the pattern.
   */
  def unapply(_item: io.buoyant.namerd.iface.thriftscala.AddrReq): _root_.scala.Option[(io.buoyant.namerd.iface.thriftscala.NameRef, Seq[ByteBuffer])] =
    _root_.scala.Some(_item.toTuple)

  /**
   * Reads a list of binary elements as ByteBuffers; used by decodeInternal and by setField for id
   * 2.
   */
  private[thriftscala] def readClientIdValue(_iprot: org.apache.thrift.protocol.TProtocol): Seq[ByteBuffer] = {
    _protos.readList(_iprot, TProtocols.readBinaryFn)
  }

  private def writeClientIdValue(_oprot: org.apache.thrift.protocol.TProtocol, _value: Seq[ByteBuffer]): Unit = {
    _protos.writeList(_oprot, _value, TType.STRING, TProtocols.writeBinaryFn)
  }

  /**
   * Codec view of Immutable that delegates decoding and metadata to the AddrReq companion.
   */
  object Immutable extends com.twitter.scrooge.ThriftStructCodec3[io.buoyant.namerd.iface.thriftscala.AddrReq] with _root_.scala.Serializable {
    override def encode(_item: io.buoyant.namerd.iface.thriftscala.AddrReq, _oproto: org.apache.thrift.protocol.TProtocol): Unit = { _item.write(_oproto) }
    override def decode(_iprot: org.apache.thrift.protocol.TProtocol): io.buoyant.namerd.iface.thriftscala.AddrReq = AddrReq.decode(_iprot)
    override lazy val metaData: com.twitter.scrooge.ThriftStructMetaData[io.buoyant.namerd.iface.thriftscala.AddrReq] = AddrReq.metaData
  }

  /**
   * The default read-only implementation of AddrReq.  You typically should not need to
   * directly reference this class; instead, use the AddrReq.apply method to construct
   * new instances.
   */
  class Immutable(
      val name: io.buoyant.namerd.iface.thriftscala.NameRef,
      val clientId: Seq[ByteBuffer],
      override val _passthroughFields: scala.collection.immutable.Map[Short, com.twitter.scrooge.TFieldBlob])
    extends AddrReq {
    /**
     * Auxiliary constructor used by apply and withoutPassthroughFields; it sets no passthrough
     * fields.
     */
    def this(
      name: io.buoyant.namerd.iface.thriftscala.NameRef,
      clientId: Seq[ByteBuffer] = Nil
    ) = this(
      name,
      clientId,
      Map.empty
    )
  }

  /**
   * This is another Immutable that keeps the backing byte array of a LazyTProtocol
   * together with the struct's offsets, so that it can be written again without
   * re-encoding and without copying the underlying byte array.
   */
  private[this] class LazyImmutable(
      _proto: com.twitter.scrooge.LazyTProtocol,
      _buf: Array[Byte],
      _start_offset: Int,
      _end_offset: Int,
      val name: io.buoyant.namerd.iface.thriftscala.NameRef,
      val clientId: Seq[ByteBuffer],
      override val _passthroughFields: scala.collection.immutable.Map[Short, com.twitter.scrooge.TFieldBlob])
    extends AddrReq {

    /**
     * A LazyTProtocol target gets the original bytes copied verbatim from _buf, with length end
     * minus start. Any other protocol re-encodes field by field through the trait's write, so the
     * source bytes are reused only between lazy protocols.
     */
    override def write(_oprot: org.apache.thrift.protocol.TProtocol): Unit = {
      if (_oprot.isInstanceOf[com.twitter.scrooge.LazyTProtocol]) {
        _oprot.asInstanceOf[com.twitter.scrooge.LazyTProtocol].writeRaw(_buf, _start_offset, _end_offset - _start_offset)
      } else {
        super.write(_oprot)
      }
    }

    /**
     * Computed once and then cached; the fields are vals, so the cached value cannot go stale.
     */
    override lazy val hashCode: Int = super.hashCode()
  }

}

/**
 * Read side of the struct, shared by Immutable and LazyImmutable. It acts as a Product2 of (name,
 * clientId) for equality, hashing and toString.
 */
trait AddrReq
  extends com.twitter.scrooge.ThriftStruct
  with scala.Product2[io.buoyant.namerd.iface.thriftscala.NameRef, Seq[ByteBuffer]]
  with com.twitter.scrooge.ValidatingThriftStruct[io.buoyant.namerd.iface.thriftscala.AddrReq]
  with java.io.Serializable
{
  import AddrReq._

  def name: io.buoyant.namerd.iface.thriftscala.NameRef
  def clientId: Seq[ByteBuffer]

  /**
   * Empty by default; only the instances built in this file override it with decoded or set blobs.
   */
  def _passthroughFields: scala.collection.immutable.Map[Short, com.twitter.scrooge.TFieldBlob] = Map.empty

  def _1: io.buoyant.namerd.iface.thriftscala.NameRef = name
  def _2: Seq[ByteBuffer] = clientId

  def toTuple: (io.buoyant.namerd.iface.thriftscala.NameRef, Seq[ByteBuffer]) = (name, clientId)

  /**
   * Gets a field value encoded as a binary blob using TCompactProtocol.  If the specified field
   * is present in the passthroughFields map, that value is returned.  Otherwise, if the specified
   * field is known and set, then the field is serialized and returned.
   */
  def getFieldBlob(_fieldId: Short): _root_.scala.Option[com.twitter.scrooge.TFieldBlob] = {
    // The passthrough map is checked first, so a stored blob for that id is returned without any
    // encoding.
    val passedthroughValue = _passthroughFields.get(_fieldId)
    if (passedthroughValue.isDefined) {
      passedthroughValue
    } else {
      val _protos: com.twitter.scrooge.internal.TProtocols = TProtocols()
      // TMemoryBuffer grows past the initial 32 bytes as needed. Only the first length() bytes of
      // the returned array are wrapped, because the backing array can be larger than the data.
      val _buff = new org.apache.thrift.transport.TMemoryBuffer(32)
      val _oprot = new org.apache.thrift.protocol.TCompactProtocol(_buff)

      val _fieldOpt: _root_.scala.Option[org.apache.thrift.protocol.TField] =
        _fieldId match {
          case 1 =>
            // A null name yields None, the same result as an unknown id with no stored blob.
            if (name ne null) {
              name.write(_oprot)
              _root_.scala.Some(io.buoyant.namerd.iface.thriftscala.AddrReq.NameField)
            } else {
              _root_.scala.None
            }
          case 2 =>
            if (clientId ne null) {
              writeClientIdValue(_oprot, clientId)
              _root_.scala.Some(io.buoyant.namerd.iface.thriftscala.AddrReq.ClientIdField)
            } else {
              _root_.scala.None
            }
          case _ => _root_.scala.None
        }
      if (_fieldOpt.isDefined) {
        // Buf.ByteArray.Owned wraps the buffer's array without copying it; this is done only on
        // this local buffer, which nothing else writes to afterwards.
        _root_.scala.Some(new com.twitter.scrooge.TFieldBlob(_fieldOpt.get, com.twitter.io.Buf.ByteArray.Owned(_buff.getArray(), 0, _buff.length())))
      } else {
        _root_.scala.None
      }
    }
  }

  /**
   * Collects TCompactProtocol-encoded field values according to `getFieldBlob()` into a map.
   */
  def getFieldBlobs(ids: TraversableOnce[Short]): scala.collection.immutable.Map[Short, com.twitter.scrooge.TFieldBlob] =
    (ids flatMap { id => getFieldBlob(id) map { (id, _) } }).toMap

  /**
   * Sets a field using a TCompactProtocol-encoded binary blob.  If the field
   * is a known field, the blob is decoded and the resulting field is set.
   * Otherwise, the field is added to the passthroughFields map.
   */
  def setField(_blob: com.twitter.scrooge.TFieldBlob): io.buoyant.namerd.iface.thriftscala.AddrReq = {
    // _blob.read yields a protocol over the blob's bytes. Ids 1 and 2 are decoded to replace the
    // current value. Any other id is added to the passthrough map, replacing an entry with the
    // same id.
    val _protos: com.twitter.scrooge.internal.TProtocols = TProtocols()
    var name: io.buoyant.namerd.iface.thriftscala.NameRef = this.name
    var clientId: Seq[ByteBuffer] = this.clientId
    var _passthroughFields = this._passthroughFields
    val _iprot = _blob.read
    _blob.id match {
      case 1 =>
        name = io.buoyant.namerd.iface.thriftscala.NameRef.decode(_iprot)
      case 2 =>
        clientId = readClientIdValue(_iprot)
      case _ =>
        _passthroughFields += ((_blob.id, _blob))
    }
    new Immutable(
      name,
      clientId,
      _passthroughFields
    )
  }

  /**
   * If the specified field is optional, it is set to None.  Otherwise, if the field is
   * known, it is reverted to its default value; if the field is unknown, it is removed
   * from the passthroughFields map.
   */
  def unsetField(_fieldId: Short): io.buoyant.namerd.iface.thriftscala.AddrReq = {
    // Field 1 becomes null, so write omits it. Field 2 becomes an empty list, which is still
    // non-null and is written as an empty list. For example, unsetField(7) changes neither field
    // and removes only passthrough entry 7, if present.
    var name: io.buoyant.namerd.iface.thriftscala.NameRef = this.name
    var clientId: Seq[ByteBuffer] = this.clientId

    _fieldId match {
      case 1 =>
        name = null
      case 2 =>
        clientId = Nil
      case _ =>
    }
    new Immutable(
      name,
      clientId,
      _passthroughFields - _fieldId
    )
  }

  def unsetName: io.buoyant.namerd.iface.thriftscala.AddrReq = unsetField(1)

  def unsetClientId: io.buoyant.namerd.iface.thriftscala.AddrReq = unsetField(2)

  /**
   * Validates first, then writes fields in id order, skipping any that are null. Passthrough
   * fields are handed to finishWritingStruct, which completes the struct.
   */
  override def write(_oprot: org.apache.thrift.protocol.TProtocol): Unit = {
    AddrReq.validate(this)
    val _protos: com.twitter.scrooge.internal.TProtocols = TProtocols()
    _oprot.writeStructBegin(Struct)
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

  /**
   * Each argument defaults to the current value, so copy(clientId = Nil) keeps name and the
   * passthrough fields.
   */
  def copy(
    name: io.buoyant.namerd.iface.thriftscala.NameRef = this.name,
    clientId: Seq[ByteBuffer] = this.clientId,
    _passthroughFields: scala.collection.immutable.Map[Short, com.twitter.scrooge.TFieldBlob] = this._passthroughFields
  ): io.buoyant.namerd.iface.thriftscala.AddrReq =
    new Immutable(
      name,
      clientId,
      _passthroughFields
    )

  override def canEqual(other: Any): Boolean = other.isInstanceOf[io.buoyant.namerd.iface.thriftscala.AddrReq]

  /**
   * Compares name and clientId element-wise through the product iterator, then the passthrough
   * maps. Two instances that differ only in unknown fields are therefore unequal.
   */
  private[this] def _equals(other: io.buoyant.namerd.iface.thriftscala.AddrReq): Boolean =
    this.productArity == other.productArity &&
      this.productIterator.sameElements(other.productIterator) &&
      this._passthroughFields == other._passthroughFields

  override def equals(other: Any): Boolean =
    canEqual(other) &&
      _equals(other.asInstanceOf[io.buoyant.namerd.iface.thriftscala.AddrReq])

  /**
   * Hashes only the product elements, name and clientId; equal instances still get equal hashes
   * because their product elements are equal.
   */
  override def hashCode(): Int = {
    _root_.scala.runtime.ScalaRunTime._hashCode(this)
  }

  override def toString(): String = _root_.scala.runtime.ScalaRunTime._toString(this)

  override def productPrefix: String = "AddrReq"

  def _codec: com.twitter.scrooge.ValidatingThriftStructCodec3[io.buoyant.namerd.iface.thriftscala.AddrReq] = AddrReq

  /**
   * A builder pre-filled with the fields of this instance.
   */
  def newBuilder(): com.twitter.scrooge.StructBuilder[io.buoyant.namerd.iface.thriftscala.AddrReq] = new AddrReqStructBuilder(_root_.scala.Some(this), fieldTypes)

}

/**
 * Filled by StructBuilder through slot indices that follow fieldTypes; instance is the fallback
 * source for unset slots.
 */
private[thriftscala] class AddrReqStructBuilder(instance: _root_.scala.Option[io.buoyant.namerd.iface.thriftscala.AddrReq], fieldTypes: IndexedSeq[ClassTag[_]])
    extends com.twitter.scrooge.StructBuilder[io.buoyant.namerd.iface.thriftscala.AddrReq](fieldTypes) {

  /**
   * With a base instance, each null slot takes the instance's value. Without one, any null slot
   * throws InvalidFieldsException. Either way the result comes from apply, so the base instance's
   * passthrough fields are not carried over.
   */
  def build(): io.buoyant.namerd.iface.thriftscala.AddrReq = {
    val _fieldArray = fieldArray
    if (instance.isDefined) {
      val _instance = instance.get

      io.buoyant.namerd.iface.thriftscala.AddrReq(
        name = if (_fieldArray(0) == null) _instance.name else _fieldArray(0).asInstanceOf[NameRef],
        clientId = if (_fieldArray(1) == null) _instance.clientId else _fieldArray(1).asInstanceOf[Seq[ByteBuffer]]
      )
    } else {
      if (_fieldArray.contains(null)) throw new com.twitter.scrooge.InvalidFieldsException(structBuildError("AddrReq"))

      io.buoyant.namerd.iface.thriftscala.AddrReq(
        name = _fieldArray(0).asInstanceOf[NameRef],
        clientId = _fieldArray(1).asInstanceOf[Seq[ByteBuffer]]
      )
    }
  }
}
