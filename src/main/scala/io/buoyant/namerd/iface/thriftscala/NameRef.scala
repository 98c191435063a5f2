/*
 * Defines a Thrift struct with a binary stamp (id 1), a list of binary segments called name (id 2)
 * and a string ns (id 3), together with its codec companion. Decoding reads fields by id into
 * local variables and stores unknown ids in a passthrough map. It then builds either an eager
 * Immutable or, when the input protocol is a LazyTProtocol, a LazyImmutable that keeps the raw
 * byte range and decodes ns only on first access. Writing emits each non-null field in id order
 * and then the passthrough fields, so unknown fields survive a decode/encode round trip. setField,
 * unsetField, copy and the struct builder each return a new Immutable rather than changing the
 * receiver.
 */
package io.buoyant.namerd.iface.thriftscala

import com.twitter.io.Buf
import com.twitter.scrooge.{
  LazyTProtocol, TFieldBlob, ThriftStruct, ThriftStructCodec3, ThriftStructField, ThriftStructFieldInfo,
  StructBuilder, StructBuilderFactory, ThriftStructMetaData, ValidatingThriftStruct, ValidatingThriftStructCodec3}
import org.apache.thrift.protocol._
import org.apache.thrift.transport.TMemoryBuffer
import java.nio.ByteBuffer
import scala.collection.immutable.{Map => ImmutableMap}
import scala.collection.mutable.Builder
import scala.reflect.{ClassTag, classTag}
import com.twitter.scrooge.internal.TProtocols

object NameRef extends ValidatingThriftStructCodec3[NameRef] with StructBuilderFactory[NameRef] {

  /**
   * Shared list reader and writer used by readNameValue and writeNameValue for field 2.
   */
  private[this] val _protos: TProtocols = TProtocols()

  val Struct = new TStruct("NameRef")
  /**
   * The ids and wire types declared here must match the cases in decodeInternal and getFieldBlob:
   * 1 is STRING (binary), 2 is LIST, 3 is STRING.
   */
  val StampField = new TField("stamp", TType.STRING, 1)
  val StampFieldManifest = manifest[ByteBuffer]
  val NameField = new TField("name", TType.LIST, 2)
  val NameFieldManifest = manifest[Seq[ByteBuffer]]
  val NsField = new TField("ns", TType.STRING, 3)
  val NsFieldManifest = manifest[String]

  /**
   * The last argument of each entry matches the defaults used elsewhere: Option(null) is None for
   * stamp, Nil for name and "empty" for ns; name also carries a manifest for its ByteBuffer
   * elements.
   */
  lazy val fieldInfos: scala.List[ThriftStructFieldInfo] = scala.List[ThriftStructFieldInfo](
     new ThriftStructFieldInfo(
      StampField,
      false,
      false,
      StampFieldManifest,
      _root_.scala.None,
      _root_.scala.None,
      ImmutableMap[String, String](),
      ImmutableMap[String, String](),
      _root_.scala.None,
      _root_.scala.Option(null)
    ),

     new ThriftStructFieldInfo(
      NameField,
      false,
      false,
      NameFieldManifest,
      _root_.scala.None, _root_.scala.Some(manifest[ByteBuffer]),
      ImmutableMap[String, String](),
      ImmutableMap[String, String](),
      _root_.scala.None,
      _root_.scala.Option(Nil)
    ),

     new ThriftStructFieldInfo(
      NsField,
      false,
      false,
      NsFieldManifest,
      _root_.scala.None,
      _root_.scala.None,
      ImmutableMap[String, String](),
      ImmutableMap[String, String](),
      _root_.scala.None,
      _root_.scala.Option("empty")
    )
  )

  val structAnnotations: ImmutableMap[String, String] =
    ImmutableMap[String, String]()

  /**
   * The order is stamp, name, ns, and it must match the fieldArray indexes 0, 1 and 2 that
   * NameRefStructBuilder.build reads.
   */
  private val fieldTypes: IndexedSeq[ClassTag[_]] = IndexedSeq(
    classTag[ByteBuffer],
    classTag[Seq[_]],
    classTag[String]
  )

  /**
   * Each getValue casts the field to the caller's R without checking, so asking for the wrong type
   * fails only where the value is used.
   */
  private[this] val structFields: Seq[ThriftStructField[NameRef]] = Seq(
    new ThriftStructField[NameRef](
      StampField,
      _root_.scala.Some(StampFieldManifest),
      classOf[NameRef]) {
        override def getValue[R](struct: NameRef): R = struct.stamp.asInstanceOf[R]
    },
    new ThriftStructField[NameRef](
      NameField,
      _root_.scala.Some(NameFieldManifest),
      classOf[NameRef]) {
        override def getValue[R](struct: NameRef): R = struct.name.asInstanceOf[R]
    },
    new ThriftStructField[NameRef](
      NsField,
      _root_.scala.Some(NsFieldManifest),
      classOf[NameRef]) {
        override def getValue[R](struct: NameRef): R = struct.ns.asInstanceOf[R]
    }
  )

  /**
   * Lazy, so the metadata is assembled from the field tables on first use.
   */
  override lazy val metaData: ThriftStructMetaData[NameRef] =
    ThriftStructMetaData(this, structFields, fieldInfos, Nil, structAnnotations)

  /**
   * Checks that all required fields are non-null.
   */
  def validate(_item: NameRef) {
  }

  /**
   * Collects issues from stamp, name and ns in that order into one list, which is empty when no
   * field reports a problem.
   */
  override def validateNewInstance(item: NameRef): scala.Seq[com.twitter.scrooge.validation.Issue] = {
    val buf = scala.collection.mutable.ListBuffer.empty[com.twitter.scrooge.validation.Issue]
    buf ++= validateField(item.stamp)
    buf ++= validateField(item.name)
    buf ++= validateField(item.ns)
    buf.toList
  }

  /**
   * Creates a copy of the NameRef without its passthrough fields.
   */
  def withoutPassthroughFields(original: NameRef): NameRef = {
    // Uses the three-argument constructor, which sets the passthrough map to Map.empty, so only
    // the known fields are kept.
    new Immutable(
      stamp =
        {
          val field = original.stamp
          field
        },
      name =
        {
          val field = original.name
          field
        },
      ns =
        {
          val field = original.ns
          field
        }
    )
  }

  /**
   * stamp is null, so write omits field 1 for this instance, while name (Nil) and ns ("empty") are
   * written.
   */
  lazy val unsafeEmpty: NameRef =
    new Immutable(
      stamp = null,
      name = Nil,
      ns = "empty",
      _passthroughFields = TProtocols.NoPassthroughFields
    )

  /**
   * Starts a builder with no source instance, so build throws unless all three fields are set.
   */
  def newBuilder(): StructBuilder[NameRef] = new NameRefStructBuilder(_root_.scala.None, fieldTypes)

  override def encode(_item: NameRef, _oproto: TProtocol): Unit = {
    _item.write(_oproto)
  }

  /**
   * The protocol's runtime type picks the lazy path, so the same bytes can produce either
   * Immutable or LazyImmutable.
   */
  override def decode(_iprot: TProtocol): NameRef = {
    if (_iprot.isInstanceOf[LazyTProtocol]) {
      decodeInternal(_iprot, true)
    } else {
      decodeInternal(_iprot, false)
    }
  }

  /**
   * Forces eager decoding even when given a LazyTProtocol.
   */
  private[thriftscala] def eagerDecode(_iprot: TProtocol): NameRef = {
    decodeInternal(_iprot, false)
  }

  /**
   * A field missing from the input keeps its initial value here: for example, a struct holding
   * only field 2 decodes eagerly to stamp null, that name and ns null (not "empty").
   */
  private[this] def decodeInternal(_iprot: TProtocol, lazily: Boolean): NameRef = {
    var stamp: ByteBuffer = null
    var name: Seq[ByteBuffer] = Nil
    var nsOffset: Int = -1
    var ns: String = null

    // Stays null until the first unknown field id is met, which avoids building a map in the
    // common case.
    var _passthroughFields: Builder[(Short, TFieldBlob), ImmutableMap[Short, TFieldBlob]] = null
    var _done = false
    // the lazy variant keeps the raw bytes so they can be written back unchanged
    val _start_offset = if (lazily) _iprot.asInstanceOf[LazyTProtocol].offset else -1

    _iprot.readStructBegin()
    do {
      // Reading continues field by field until the STOP marker sets _done.
      val _field = _iprot.readFieldBegin()
      val _fieldType = _field.`type`
      if (_fieldType == TType.STOP) {
        _done = true
      } else {
        _field.id match {
          case 1 =>
            // The wire type is checked against the declared type before any bytes of the value are
            // read.
            TProtocols.validateFieldType(TType.STRING, _fieldType, "stamp")
            stamp = _iprot.readBinary()
          case 2 =>
            TProtocols.validateFieldType(TType.LIST, _fieldType, "name")
            name = readNameValue(_iprot)
          case 3 =>
            TProtocols.validateFieldType(TType.STRING, _fieldType, "ns")
            // The lazy path records where the string starts and skips past it; LazyImmutable.ns
            // decodes it from that offset later.
            if (lazily)
              nsOffset = _iprot.asInstanceOf[LazyTProtocol].offsetSkipString
            else
              ns = _iprot.readString()
          case _ =>
            // Unknown ids are read as raw blobs so that write can emit them again.
            _passthroughFields = TProtocols.readPassthroughField(_iprot, _field, _passthroughFields)
        }
        _iprot.readFieldEnd()
      }
    } while (!_done)
    _iprot.readStructEnd()

    val _passthroughFieldsResult =
      // A null builder means no unknown field was seen, so the shared empty map is used.
      if (_passthroughFields eq null) TProtocols.NoPassthroughFields
      else _passthroughFields.result()
    if (lazily) {
      val _lazyProt = _iprot.asInstanceOf[LazyTProtocol]
      // The current offset after readStructEnd marks the end of this struct's bytes, and
      // LazyImmutable.write copies exactly that span.
      new LazyImmutable(
        _lazyProt,
        _lazyProt.buffer,
        _start_offset,
        _lazyProt.offset,
        stamp,
        name,
        nsOffset,
        _passthroughFieldsResult
      )
    } else {
      new Immutable(
        stamp,
        name,
        ns,
        _passthroughFieldsResult
      )
    }
  }

  /**
   * Only name has a default (Nil); stamp and ns must always be passed.
   */
  def apply(
    stamp: ByteBuffer,
    name: Seq[ByteBuffer] = Nil,
    ns: String
  ): NameRef = new Immutable(
    stamp,
    name,
    ns
  )

  /**
   * Always matches and returns the same triple as toTuple.
   */
  def unapply(_item: NameRef): _root_.scala.Option[(ByteBuffer, Seq[ByteBuffer], String)] = _root_.scala.Some(_item.toTuple)


  private[thriftscala] def readNameValue(_iprot: TProtocol): Seq[ByteBuffer] = {
    _protos.readList(_iprot, TProtocols.readBinaryFn)
  }

  /**
   * Elements are written with the STRING wire type, which Thrift uses for binary values as well as
   * text.
   */
  private def writeNameValue(_oprot: TProtocol, _value: Seq[ByteBuffer]): Unit = {
    _protos.writeList(_oprot, _value, TType.STRING, TProtocols.writeBinaryFn)
  }

  /**
   * Codec over the same wire format; encode and decode delegate to the instance's write and
   * NameRef.decode.
   */
  object Immutable extends ThriftStructCodec3[NameRef] {
    override def encode(_item: NameRef, _oproto: TProtocol) { _item.write(_oproto) }
    override def decode(_iprot: TProtocol): NameRef = NameRef.decode(_iprot)
    override lazy val metaData: ThriftStructMetaData[NameRef] = NameRef.metaData
  }

  /**
   * The default read-only implementation of NameRef.  You typically should not need to
   * directly reference this class; instead, use the NameRef.apply method to construct
   * new instances.
   */
  class Immutable(
    val stamp: ByteBuffer,
    val name: Seq[ByteBuffer],
    val ns: String,
    override val _passthroughFields: ImmutableMap[Short, TFieldBlob])
  extends NameRef {
    /**
     * Convenience constructor that starts with an empty passthrough map.
     */
    def this(
      stamp: ByteBuffer,
      name: Seq[ByteBuffer] = Nil,
      ns: String
    ) = this(
      stamp,
      name,
      ns,
      Map.empty
    )
  }

  /**
   * This Immutable variant is used when decoding from a LazyTProtocol, allowing
   * us to defer decoding some fields until/unless they are actually needed.
   */
  private[this] class LazyImmutable(
    _proto: LazyTProtocol,
    _buf: Array[Byte],
    _start_offset: Int,
    _end_offset: Int,
    val stamp: ByteBuffer,
    val name: Seq[ByteBuffer],
    nsOffset: Int,
    override val _passthroughFields: ImmutableMap[Short, TFieldBlob])
  extends NameRef {
    /**
     * To a LazyTProtocol the original bytes are copied unchanged; any other protocol re-encodes
     * through the trait's write, which reads ns and so triggers its decoding.
     */
    override def write(_oprot: TProtocol) {
      _oprot match {
        case i: LazyTProtocol => i.writeRaw(_buf, _start_offset, _end_offset - _start_offset)
        case _ => super.write(_oprot)
      }
    }

    /**
     * An offset of -1 means field 3 was absent, giving null; otherwise the string is decoded once
     * and cached.
     */
    lazy val ns: String =
      if (nsOffset == -1)
        null
      else {
        _proto.decodeString(_buf, nsOffset)
      }

    /**
     * Override the super hash code to make it a lazy val rather than def.
     */
    override lazy val hashCode: Int = super.hashCode
  }

}

/**
 * Common interface of Immutable and LazyImmutable; as a Product3 of stamp, name and ns it gets
 * positional access, equality, hashing and toString.
 */
trait NameRef
  extends ThriftStruct
  with scala.Product3[ByteBuffer, Seq[ByteBuffer], String]
  with ValidatingThriftStruct[NameRef]
  with java.io.Serializable
{
  import NameRef._

  def stamp: ByteBuffer
  def name: Seq[ByteBuffer]
  def ns: String

  /**
   * Empty by default; both implementations override it with the map gathered during decoding or
   * construction.
   */
  def _passthroughFields: ImmutableMap[Short, TFieldBlob] = ImmutableMap.empty[Short, TFieldBlob]
  def _1 = stamp
  def _2 = name
  def _3 = ns

  def toTuple: (ByteBuffer, Seq[ByteBuffer], String) = (
    stamp,
    name,
    ns
  )

  /**
   * Gets a field value encoded as a binary blob using TCompactProtocol.  If the specified field
   * is present in the passthrough map, that value is returned. Otherwise, if the specified field
   * is known and non-null, then the field is serialized and returned.
   */
  def getFieldBlob(_fieldId: Short): _root_.scala.Option[TFieldBlob] = {
    // A passthrough entry takes precedence, so a blob stored under id 3 would be returned in place
    // of a fresh encoding of ns.
    val passedthroughValue = _passthroughFields.get(_fieldId)
    if (passedthroughValue.isDefined) {
      passedthroughValue
    } else {
      val _protos: TProtocols = TProtocols()
      // The 32-byte buffer is only an initial size; a larger field grows it.
      val _buff = new TMemoryBuffer(32)
      val _oprot = new TCompactProtocol(_buff)

      val _fieldOpt: _root_.scala.Option[TField] =
        _fieldId match {
          case 1 =>
            // A null field yields None, so a blob is produced only for known ids with non-null
            // values.
            if (stamp ne null) {
              _oprot.writeBinary(stamp)
              _root_.scala.Some(NameRef.StampField)
            } else {
              _root_.scala.None
            }
          case 2 =>
            if (name ne null) {
              writeNameValue(_oprot, name)
              _root_.scala.Some(NameRef.NameField)
            } else {
              _root_.scala.None
            }
          case 3 =>
            if (ns ne null) {
              _oprot.writeString(ns)
              _root_.scala.Some(NameRef.NsField)
            } else {
              _root_.scala.None
            }
          case _ => _root_.scala.None
        }
      if (_fieldOpt.isDefined) {
        // Only the first _buff.length bytes of the backing array hold the encoded value.
        _root_.scala.Some(TFieldBlob(_fieldOpt.get, Buf.ByteArray.Owned(_buff.getArray, 0, _buff.length)))
      } else {
        _root_.scala.None
      }
    }
  }

  /**
   * Collects TCompactProtocol-encoded field values according to `getFieldBlob` into a map.
   */
  def getFieldBlobs(ids: TraversableOnce[Short]): ImmutableMap[Short, TFieldBlob] =
    (ids flatMap { id => getFieldBlob(id) map { (id, _) } }).toMap

  /**
   * Sets a field using a TCompactProtocol-encoded binary blob.  If the field
   * is a known field, the blob is decoded and the field is set to the decoded
   * value.  If the field is unknown, the blob is stored in _passthroughFields.
   */
  def setField(_blob: TFieldBlob): NameRef = {
    val _protos: TProtocols = TProtocols()
    var stamp: ByteBuffer = this.stamp
    var name: Seq[ByteBuffer] = this.name
    var ns: String = this.ns
    var _passthroughFields = this._passthroughFields
    // Each case below reads the blob's bytes through this protocol, matching the encoding that
    // getFieldBlob produces.
    val _iprot = _blob.read
    _blob.id match {
      case 1 =>
        stamp = _iprot.readBinary()
      case 2 =>
        name = readNameValue(_iprot)
      case 3 =>
        ns = _iprot.readString()
      // Adding to the immutable map replaces any earlier passthrough entry with the same id.
      case _ => _passthroughFields += ((_blob.id, _blob))
    }
    new Immutable(
      stamp,
      name,
      ns,
      _passthroughFields
    )
  }

  /**
   * Resets the specified field to its empty value and drops any passthrough
   * field with the same id.
   */
  def unsetField(_fieldId: Short): NameRef = {
    // Unset values differ by field: stamp becomes null and ns becomes null, so write skips both,
    // but name becomes Nil and is still written as an empty list.
    var stamp: ByteBuffer = this.stamp
    var name: Seq[ByteBuffer] = this.name
    var ns: String = this.ns

    _fieldId match {
      case 1 => stamp = null
      case 2 => name = Nil
      case 3 => ns = null
      case _ =>
    }
    new Immutable(
      stamp,
      name,
      ns,
      _passthroughFields - _fieldId
    )
  }

  /**
   * Each of these three is unsetField with the matching field id.
   */
  def unsetStamp: NameRef = unsetField(1)

  def unsetName: NameRef = unsetField(2)

  def unsetNs: NameRef = unsetField(3)


  /**
   * Fields are written in id order and skipped when null; the passthrough fields are then handed
   * to finishWritingStruct, which closes the struct.
   */
  override def write(_oprot: TProtocol) {
    NameRef.validate(this)
    val _protos: TProtocols = TProtocols()
    _oprot.writeStructBegin(Struct)
    if (stamp ne null) {
      _oprot.writeFieldBegin(StampField)
      _oprot.writeBinary(stamp)
      _oprot.writeFieldEnd()
    }
    if (name ne null) {
      _oprot.writeFieldBegin(NameField)
      writeNameValue(_oprot, name)
      _oprot.writeFieldEnd()
    }
    if (ns ne null) {
      _oprot.writeFieldBegin(NsField)
      _oprot.writeString(ns)
      _oprot.writeFieldEnd()
    }
    TProtocols.finishWritingStruct(_oprot, _passthroughFields)
  }

  /**
   * Each parameter defaults to the current value, so copy(ns = "x") keeps stamp, name and the
   * passthrough map.
   */
  def copy(
    stamp: ByteBuffer = this.stamp,
    name: Seq[ByteBuffer] = this.name,
    ns: String = this.ns,
    _passthroughFields: ImmutableMap[Short, TFieldBlob] = this._passthroughFields
  ): NameRef =
    new Immutable(
      stamp,
      name,
      ns,
      _passthroughFields
    )

  override def canEqual(other: Any): Boolean = other.isInstanceOf[NameRef]

  /**
   * Compares stamp, name and ns by their product positions, then the passthrough maps, so a lazy
   * and an eager instance with equal contents are equal; a lazy instance's ns is decoded during
   * the comparison.
   */
  private[this] def _equals(other: NameRef): Boolean =
    productArity == other.productArity &&
      productIterator.sameElements(other.productIterator) &&
      _passthroughFields == other._passthroughFields

  override def equals(other: Any): Boolean =
    canEqual(other) &&
      _equals(other.asInstanceOf[NameRef])

  /**
   * Derived from the product elements, which keeps it consistent with equals on the three fields.
   */
  override def hashCode(): Int = _root_.scala.runtime.ScalaRunTime._hashCode(this)

  override def toString(): String = _root_.scala.runtime.ScalaRunTime._toString(this)


  override def productPrefix: String = "NameRef"

  def _codec: ValidatingThriftStructCodec3[NameRef] = NameRef

  /**
   * Starts a builder over this instance, so any field left unset in the builder keeps this
   * instance's value.
   */
  def newBuilder(): StructBuilder[NameRef] = new NameRefStructBuilder(_root_.scala.Some(this), fieldTypes)
}

private[thriftscala] class NameRefStructBuilder(instance: _root_.scala.Option[NameRef], fieldTypes: IndexedSeq[ClassTag[_]])
  extends StructBuilder[NameRef](fieldTypes) {

  /**
   * A null slot means the field was never set; with a source instance the instance's value is
   * used, so for example setting only index 2 replaces ns and keeps stamp and name.
   */
  def build(): NameRef = {
    val _fieldArray = fieldArray
    if (instance.isDefined) {
      val instanceValue = instance.get
      NameRef(
        stamp = if (_fieldArray(0) == null) instanceValue.stamp else _fieldArray(0).asInstanceOf[ByteBuffer],
        name = if (_fieldArray(1) == null) instanceValue.name else _fieldArray(1).asInstanceOf[Seq[ByteBuffer]],
        ns = if (_fieldArray(2) == null) instanceValue.ns else _fieldArray(2).asInstanceOf[String]
      )
    } else {
      // without an instance to copy from, every field must have been set
      if (_fieldArray.contains(null)) throw new com.twitter.scrooge.InvalidFieldsException(structBuildError("NameRef"))

      // Every slot is non-null at this point, so each cast receives a value that was explicitly
      // set.
      NameRef(
        _fieldArray(0).asInstanceOf[ByteBuffer],
        name = _fieldArray(1).asInstanceOf[Seq[ByteBuffer]],
        ns = _fieldArray(2).asInstanceOf[String]
      )
    }
  }
}
