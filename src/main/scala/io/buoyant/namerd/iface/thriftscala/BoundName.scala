/*
 * Defines a Thrift struct with two binary-list fields, id (field 1) and residual (field 2),
 * together with its codec. The companion object decodes by reading field headers until STOP,
 * checking each known field's wire type, and keeping unknown ids as passthrough blobs. On a
 * LazyTProtocol it returns a LazyImmutable that remembers the byte range it was read from, and
 * otherwise a plain Immutable. The trait holds the shared behaviour: writing known fields followed
 * by passthrough fields, per-field blob get, set and unset that return new instances, and equality
 * over both fields plus the passthrough map. A builder fills fields from an array and falls back
 * to an existing instance when one is given.
 */
package io.buoyant.namerd.iface.thriftscala

import com.twitter.io.Buf
import com.twitter.scrooge.{
  InvalidFieldsException, LazyTProtocol, TFieldBlob, ThriftStruct, ThriftStructCodec3, ThriftStructField, ThriftStructFieldInfo,
  StructBuilder, StructBuilderFactory, ThriftStructMetaData, ValidatingThriftStruct, ValidatingThriftStructCodec3}
import com.twitter.scrooge.internal.TProtocols
import org.apache.thrift.protocol._
import org.apache.thrift.transport.TMemoryBuffer
import java.nio.ByteBuffer
import scala.collection.mutable.{Builder, ListBuffer}
import scala.reflect.{ClassTag, classTag}


object BoundName extends com.twitter.scrooge.ValidatingThriftStructCodec3[BoundName] with StructBuilderFactory[BoundName] {
  private[this] val _protos: TProtocols = TProtocols()

  val Struct: TStruct = new TStruct("BoundName")
  /**
   * The value 15 is the Thrift LIST type code and 1 is the field id; decodeInternal, getFieldBlob,
   * setField and unsetField all match on these ids.
   */
  val IdField: TField = new TField("id", 15, 1)
  val IdFieldManifest: Manifest[Seq[ByteBuffer]] = implicitly[Manifest[Seq[ByteBuffer]]]
  val ResidualField: TField = new TField("residual", 15, 2)
  val ResidualFieldManifest: Manifest[Seq[ByteBuffer]] = implicitly[Manifest[Seq[ByteBuffer]]]

  /**
   * Field information in declaration order.
   */
  lazy val fieldInfos: scala.List[ThriftStructFieldInfo] = scala.List[ThriftStructFieldInfo](
    new ThriftStructFieldInfo(
      IdField,
      false,
      false,
      IdFieldManifest,
      _root_.scala.None,
      _root_.scala.Some(implicitly[Manifest[ByteBuffer]]),
      Map.empty,
      Map.empty,
      _root_.scala.None,
      _root_.scala.Option(Nil)
    ),
    new ThriftStructFieldInfo(
      ResidualField,
      false,
      false,
      ResidualFieldManifest,
      _root_.scala.None,
      _root_.scala.Some(implicitly[Manifest[ByteBuffer]]),
      Map.empty,
      Map.empty,
      _root_.scala.None,
      _root_.scala.Option(Nil)
    )
  )

  val structAnnotations: Map[String, String] =
    Map.empty

  /**
   * The order must follow field ids 1 and 2, because the builder reads fieldArray(0) as id and
   * fieldArray(1) as residual; reordering would swap the fields.
   */
  private val fieldTypes: IndexedSeq[ClassTag[_]] = IndexedSeq[ClassTag[_]](
    classTag[Seq[ByteBuffer]],
    classTag[Seq[ByteBuffer]]
  )

  /**
   * Each accessor casts the stored list to whatever R the caller asks for, so a wrong R fails only
   * where the value is later used.
   */
  private[this] val structFields: Seq[ThriftStructField[BoundName]] = Seq[ThriftStructField[BoundName]](
    new ThriftStructField[BoundName](IdField, _root_.scala.Some(IdFieldManifest), classOf[BoundName]) {
      def getValue[R](struct: BoundName): R = struct.id.asInstanceOf[R]
    },
    new ThriftStructField[BoundName](ResidualField, _root_.scala.Some(ResidualFieldManifest), classOf[BoundName]) {
      def getValue[R](struct: BoundName): R = struct.residual.asInstanceOf[R]
    }
  )

  override lazy val metaData: ThriftStructMetaData[BoundName] =
    ThriftStructMetaData(this, structFields, fieldInfos, scala.Nil, structAnnotations)

  /**
   * Checks that all required fields are non-null.
   */
  def validate(_item: BoundName): _root_.scala.Unit = {
  }

  /**
   * Runs validateField on both lists and gathers the issues into an immutable list, which is empty
   * when neither field reports anything.
   */
  def validateNewInstance(item: BoundName): scala.collection.Seq[com.twitter.scrooge.validation.Issue] = {
    val buf = ListBuffer.empty[com.twitter.scrooge.validation.Issue]
    buf ++= validateField(item.id)
    buf ++= validateField(item.residual)
    buf.toList
  }

  /**
   * Rebuilds through the two-argument Immutable constructor, which supplies an empty map, so
   * unknown fields are dropped while both lists are kept.
   */
  def withoutPassthroughFields(original: BoundName): BoundName =
    new Immutable(
      id = original.id,
      residual = original.residual
    )

  /**
   * Built once on first access, with both lists empty and TProtocols.NoPassthroughFields as the
   * passthrough map.
   */
  lazy val unsafeEmpty: BoundName = {
    val id: Seq[ByteBuffer] = Nil
    val residual: Seq[ByteBuffer] = Nil

    new Immutable(
      id,
      residual,
      TProtocols.NoPassthroughFields
    )
  }

  /**
   * There is no base instance here, so build() throws unless both slots were set.
   */
  def newBuilder(): StructBuilder[BoundName] = new BoundNameStructBuilder(_root_.scala.None, fieldTypes)

  override def encode(_item: BoundName, _oproto: org.apache.thrift.protocol.TProtocol): _root_.scala.Unit = {
    _item.write(_oproto)
  }

  /**
   * Only a LazyTProtocol takes the lazy path, since decodeInternal casts the protocol to
   * LazyTProtocol whenever lazily is true.
   */
  override def decode(_iprot: org.apache.thrift.protocol.TProtocol): BoundName = {
    _iprot match {
      case i: LazyTProtocol => decodeInternal(i, true)
      case i => decodeInternal(i, false)
    }
  }

  /**
   * Forces a plain Immutable even when the protocol given is lazy.
   */
  private[thriftscala] def eagerDecode(_iprot: org.apache.thrift.protocol.TProtocol): BoundName =
    decodeInternal(_iprot, false)

  private[this] def decodeInternal(_iprot: org.apache.thrift.protocol.TProtocol, lazily: Boolean): BoundName = {
    // A field that is absent from the input keeps this Nil default rather than null.
    var id: Seq[ByteBuffer] = Nil
    var residual: Seq[ByteBuffer] = Nil

    // Stays null until an unknown field appears, so a struct with only known fields never
    // allocates a map builder.
    var _passthroughFields: Builder[(Short, TFieldBlob), Map[Short, TFieldBlob]] = null
    var _done = false
    // The offset is taken before readStructBegin so that the saved range covers the whole struct;
    // -1 marks the eager path, where the value is never used.
    val _start_offset = if (lazily) _iprot.asInstanceOf[LazyTProtocol].offset else -1

    _iprot.readStructBegin()
    do {
      val _field = _iprot.readFieldBegin()
      val _fieldType = _field.`type`
      // STOP ends the loop, and readFieldEnd is not called for it because no field body follows.
      if (_fieldType == TType.STOP) {
        _done = true
      } else {
        _field.id match {
          case 1 =>
            // The wire type is checked against LIST before the list is read, so a known id
            // arriving with another type is not read as a list.
            TProtocols.validateFieldType(TType.LIST, _fieldType, "id")
            id = readIdValue(_iprot)
          case 2 =>
            TProtocols.validateFieldType(TType.LIST, _fieldType, "residual")
            residual = readResidualValue(_iprot)
          case _ =>
            // The builder is passed in and the returned one is kept, which lets the first unknown
            // field create it from null.
            _passthroughFields = TProtocols.readPassthroughField(_iprot, _field, _passthroughFields)
        }
        _iprot.readFieldEnd()
      }
    } while (!_done)
    _iprot.readStructEnd()

    // Falls back to NoPassthroughFields when no unknown field was seen.
    val _passthroughFieldsResult =
      if (_passthroughFields eq null) TProtocols.NoPassthroughFields
      else _passthroughFields.result()
    if (lazily) {
      val _lazyProt = _iprot.asInstanceOf[LazyTProtocol]
      // Stores the start and end offsets into the protocol's buffer so that write can copy the
      // original bytes out unchanged.
      new LazyImmutable(
        _lazyProt,
        _lazyProt.buffer,
        _start_offset,
        _lazyProt.offset,
        id,
        residual,
        _passthroughFieldsResult
      )
    } else {
      new Immutable(
        id,
        residual,
        _passthroughFieldsResult
      )
    }
  }

  /**
   * Each list defaults to Nil, so BoundName(id = Seq(b)) gives residual Nil and an empty
   * passthrough map.
   */
  def apply(
    id: Seq[ByteBuffer] = Nil,
    residual: Seq[ByteBuffer] = Nil
  ): BoundName =
    new Immutable(
      id,
      residual
    )

  /**
   * Always returns Some, so a pattern match on a non-null BoundName never falls through.
   */
  def unapply(_item: BoundName): _root_.scala.Option[_root_.scala.Tuple2[Seq[ByteBuffer], Seq[ByteBuffer]]] = _root_.scala.Some(_item.toTuple)


  /**
   * Reads a list of binary elements, giving one ByteBuffer per element in wire order.
   */
  private[thriftscala] def readIdValue(_iprot: org.apache.thrift.protocol.TProtocol): Seq[ByteBuffer] = {
    _protos.readList(_iprot, TProtocols.readBinaryFn)
  }

  /**
   * Writes STRING as the element type, which is Thrift's wire type for binary, and then each
   * buffer in sequence order.
   */
  private def writeIdValue(_oprot: org.apache.thrift.protocol.TProtocol, _value: Seq[ByteBuffer]): _root_.scala.Unit = {
    _protos.writeList(_oprot, _value, TType.STRING, TProtocols.writeBinaryFn)
  }

  private[thriftscala] def readResidualValue(_iprot: org.apache.thrift.protocol.TProtocol): Seq[ByteBuffer] = {
    _protos.readList(_iprot, TProtocols.readBinaryFn)
  }

  private def writeResidualValue(_oprot: org.apache.thrift.protocol.TProtocol, _value: Seq[ByteBuffer]): _root_.scala.Unit = {
    _protos.writeList(_oprot, _value, TType.STRING, TProtocols.writeBinaryFn)
  }


  /**
   * Codec for Immutable that hands decoding and metadata to the companion, so decoding through it
   * can still return a lazy instance.
   */
  object Immutable extends com.twitter.scrooge.ThriftStructCodec3[BoundName] {
    override def encode(_item: BoundName, _oproto: org.apache.thrift.protocol.TProtocol): _root_.scala.Unit = { _item.write(_oproto) }
    override def decode(_iprot: org.apache.thrift.protocol.TProtocol): BoundName = BoundName.decode(_iprot)
    override lazy val metaData: ThriftStructMetaData[BoundName] = BoundName.metaData
  }

  /**
   * The default read-only implementation of BoundName.  You typically should not need to
   * directly reference this class; instead, use the BoundName.apply method to construct
   * new instances.
   */
  class Immutable(
    val id: Seq[ByteBuffer],
    val residual: Seq[ByteBuffer],
    override val _passthroughFields: Map[Short, TFieldBlob])
  extends BoundName {
    /**
     * Secondary constructor used by apply and withoutPassthroughFields; it supplies an empty
     * passthrough map.
     */
    def this(
      id: Seq[ByteBuffer] = Nil,
      residual: Seq[ByteBuffer] = Nil
    ) = this(
      id,
      residual,
      Map.empty)
  }

  /**
   * Class for read-only lazy implementations of BoundName.
   * This is a performance optimization for cases where the BoundName
   * is serialized using a lazy capable protocol.
   */
  private[this] class LazyImmutable(
      _proto: LazyTProtocol,
      _buf: Array[Byte],
      _start_offset: Int,
      _end_offset: Int,
      val id: Seq[ByteBuffer],
      val residual: Seq[ByteBuffer],

    override val _passthroughFields: Map[Short, TFieldBlob])
  extends BoundName {

    /**
     * When writing to a lazy protocol, the original bytes are copied verbatim with length end
     * minus start, so offsets 10 and 42 write 32 bytes. Passthrough fields and the lists are not
     * re-encoded on that path; any other protocol falls back to the field-by-field write.
     */
    override def write(_oprot: org.apache.thrift.protocol.TProtocol): Unit = {
      _oprot match {
        case i: LazyTProtocol => i.writeRaw(_buf, _start_offset, _end_offset - _start_offset)
        case _ => super.write(_oprot)
      }
    }

    // The struct never changes after decoding, so its hash code can be cached.
    override lazy val hashCode: Int = super.hashCode
  }
}

/**
 * Shared behaviour for Immutable and LazyImmutable. Product2 exposes id and residual as _1 and _2,
 * and equality, hashing and toString are all built on that.
 */
trait BoundName
  extends ThriftStruct
  with scala.Product2[Seq[ByteBuffer], Seq[ByteBuffer]]
  with ValidatingThriftStruct[BoundName]
  with java.io.Serializable
{
  import BoundName._

  def id: Seq[ByteBuffer]
  def residual: Seq[ByteBuffer]

  /**
   * Empty by default; both Immutable and LazyImmutable override it with the map they were
   * constructed with.
   */
  def _passthroughFields: Map[Short, TFieldBlob] = Map.empty

  def _1: Seq[ByteBuffer] = id
  def _2: Seq[ByteBuffer] = residual

  def toTuple: _root_.scala.Tuple2[Seq[ByteBuffer], Seq[ByteBuffer]] = _root_.scala.Tuple2[Seq[ByteBuffer], Seq[ByteBuffer]](
    id,
    residual
  )

  /**
   * Gets a field value encoded as a binary blob using TCompactProtocol.  If the specified field
   * is present in the passthrough map, that value is returned.  Otherwise, if the specified field
   * is known and not optional and set to None, then the field is serialized and returned.
   */
  def getFieldBlob(_fieldId: Short): _root_.scala.Option[TFieldBlob] = {
    // Declared lazy so the map lookup runs only once, even though the result is read twice below.
    lazy val _passthroughFieldValue = _passthroughFields.get(_fieldId)
    if (_passthroughFieldValue.isDefined) {
      _passthroughFieldValue
    } else {
      val _protos: TProtocols = TProtocols()
      // Only the field value is compact-encoded into this growable buffer; the field header is
      // supplied by the TField paired with it in the blob.
      val _buff = new TMemoryBuffer(32)
      val _oprot = new TCompactProtocol(_buff)

      val _fieldOpt: _root_.scala.Option[TField] =
        _fieldId match {
          case 1 =>
            // A null list yields None instead of a blob.
            if (id ne null) {
              writeIdValue(_oprot, id)
              _root_.scala.Some(BoundName.IdField)
            } else {
              _root_.scala.None
            }
          case 2 =>
            if (residual ne null) {
              writeResidualValue(_oprot, residual)
              _root_.scala.Some(BoundName.ResidualField)
            } else {
              _root_.scala.None
            }
          case _ => _root_.scala.None
        }
      if (_fieldOpt.isDefined) {
        // Wraps just the first length bytes of the backing array, because that array can be longer
        // than the data written.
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
    (ids flatMap { id => getFieldBlob(id) map { id -> _ } }).toMap

  /**
   * Sets a field using a TCompactProtocol-encoded binary blob.  If the field
   * is a known field, the blob is decoded and the resulting value is set to the
   * appropriate `this.fieldX` field.  If the field is unknown, it is placed in the
   * `_passthroughFields` map, after first copying the underlying map from
   * `this._passthroughFields`.
   */
  def setField(_blob: TFieldBlob): BoundName = {
    val _protos: TProtocols = TProtocols()
    var id: Seq[ByteBuffer] = this.id
    var residual: Seq[ByteBuffer] = this.residual
    var _passthroughFields = this._passthroughFields
    // The blob's value is decoded through the protocol the blob supplies.
    val _iprot = _blob.read
    _blob.id match {
      case 1 =>
        id = readIdValue(_iprot)
      case 2 =>
        residual = readResidualValue(_iprot)
      case _ =>
        // += on the immutable map variable builds a new map, replacing any entry with the same id,
        // and leaves this instance unchanged.
        _passthroughFields += (_blob.id -> _blob)
    }
    new Immutable(
      id,
      residual,
      _passthroughFields
    )
  }

  /**
   * If the specified field is optional, it is set to None.  Otherwise, if the field is
   * known, it is reverted to its default value; if the field is unknown, it is removed
   * from the `_passthroughFields` map, after first copying the underlying map from
   * `this._passthroughFields`.
   */
  def unsetField(_fieldId: Short): BoundName = {
    // Known fields are reset to Nil, not null, so write still emits them as empty lists.
    var id: Seq[ByteBuffer] = this.id
    var residual: Seq[ByteBuffer] = this.residual

    _fieldId match {
      case 1 =>
        id = Nil
      case 2 =>
        residual = Nil
      case _ =>
    }
    // Removing the id from the passthrough map affects only an entry with that id, so
    // unsetField(5) drops passthrough field 5 if it is present.
    new Immutable(
      id,
      residual,
      _passthroughFields - _fieldId
    )
  }

  def unsetId: BoundName = unsetField(1)

  def unsetResidual: BoundName = unsetField(2)


  override def write(_oprot: org.apache.thrift.protocol.TProtocol): _root_.scala.Unit = {
    // The body of validate is empty, so this call does not stop the write.
    BoundName.validate(this)
    val _protos: TProtocols = TProtocols()
    _oprot.writeStructBegin(Struct)
    // A null list is left out of the output, and a reader of that output then gets the Nil
    // default.
    if (id ne null) {
      _oprot.writeFieldBegin(IdField)
      writeIdValue(_oprot, id)
      _oprot.writeFieldEnd()
    }
    if (residual ne null) {
      _oprot.writeFieldBegin(ResidualField)
      writeResidualValue(_oprot, residual)
      _oprot.writeFieldEnd()
    }
    // Passthrough fields are handed to finishWritingStruct after both known fields have been
    // written.
    TProtocols.finishWritingStruct(_oprot, _passthroughFields)
  }

  /**
   * Unlike withoutPassthroughFields, copy keeps the passthrough map unless one is given.
   */
  def copy(
    id: Seq[ByteBuffer] = this.id,
    residual: Seq[ByteBuffer] = this.residual,
    _passthroughFields: Map[Short, TFieldBlob] = this._passthroughFields
  ): BoundName =
    new Immutable(
      id,
      residual,
      _passthroughFields
    )

  override def canEqual(other: Any): Boolean = other.isInstanceOf[BoundName]

  /**
   * The product comparison checks id and then residual; ByteBuffer equality compares only the
   * remaining bytes, so two buffers at different positions can differ even when their backing data
   * matches.
   */
  private[this] def _equals(other: BoundName): Boolean =
    this.productArity == other.productArity &&
      productIterator.sameElements(other.productIterator) &&
      this._passthroughFields == other._passthroughFields

  override def equals(other: Any): Boolean =
    canEqual(other) &&
      _equals(other.asInstanceOf[BoundName])

  /**
   * The hash covers the product elements and prefix but not the passthrough map, which still keeps
   * it consistent with equals.
   */
  override def hashCode(): Int = _root_.scala.runtime.ScalaRunTime._hashCode(this)

  override def toString(): String = _root_.scala.runtime.ScalaRunTime._toString(this)


  override def productPrefix: String = "BoundName"

  def _codec: ValidatingThriftStructCodec3[BoundName] = BoundName

  /**
   * Creates a new StructBuilder for BoundName
   */
  def newBuilder(): StructBuilder[BoundName] = new BoundNameStructBuilder(_root_.scala.Some(this), fieldTypes)
}

/**
 * Turns the slot values collected by StructBuilder into a BoundName, overlaying them on a base
 * instance when one is given.
 */
private[thriftscala] class BoundNameStructBuilder(instance: _root_.scala.Option[BoundName], fieldTypes: IndexedSeq[ClassTag[_]])
    extends StructBuilder[BoundName](fieldTypes) {

  def build(): BoundName = {
    val _fieldArray = fieldArray
    if (instance.isDefined) {
      val instanceValue = instance.get
      // A slot left null takes the base instance's value, so setting only slot 1 keeps the base
      // id. Going through apply drops the base's passthrough fields.
      BoundName(
        if (_fieldArray(0) == null) instanceValue.id else _fieldArray(0).asInstanceOf[Seq[ByteBuffer]],
        if (_fieldArray(1) == null) instanceValue.residual else _fieldArray(1).asInstanceOf[Seq[ByteBuffer]]
      )
    } else {
      // Without a base instance every slot must be set; a single null slot raises
      // InvalidFieldsException.
      if (_fieldArray.contains(null)) throw new InvalidFieldsException(structBuildError("BoundName"))
      BoundName(
        _fieldArray(0).asInstanceOf[Seq[ByteBuffer]], // id
        _fieldArray(1).asInstanceOf[Seq[ByteBuffer]] // residual
      )
    }
  }
}
