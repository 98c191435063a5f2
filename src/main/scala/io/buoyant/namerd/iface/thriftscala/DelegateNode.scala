/*
 * Defines the Thrift struct DelegateNode and its codec: a list of binary path segments (field 1),
 * a dentry string (field 2) and a nested DelegateContents struct (field 3). Decoding reads the
 * wire fields by id into local variables and keeps unknown ids as passthrough blobs. It then
 * builds either Immutable or, when the protocol is a LazyTProtocol, LazyImmutable, which decodes
 * dentry only when first asked for and can re-emit its original bytes. The trait supplies the
 * shared encoding in write, per-field blob access through TCompactProtocol, copy-style updates
 * that return a new Immutable, and equality over the three fields plus the passthroughs.
 */
package io.buoyant.namerd.iface.thriftscala

import com.twitter.io.Buf
import com.twitter.scrooge.{
  TFieldBlob, LazyTProtocol, ThriftStruct, ThriftStructCodec3, ThriftStructField, ThriftStructFieldInfo, ThriftStructMetaData, StructBuilder, StructBuilderFactory, ValidatingThriftStruct, ValidatingThriftStructCodec3}
import com.twitter.scrooge.internal.TProtocols
import com.twitter.scrooge.validation.Issue
import java.nio.ByteBuffer
import org.apache.thrift.protocol._
import org.apache.thrift.transport.TMemoryBuffer
import scala.collection.mutable.{Builder, ListBuffer}
import scala.reflect.{ClassTag, classTag}

object DelegateNode extends ValidatingThriftStructCodec3[DelegateNode] with StructBuilderFactory[DelegateNode] with Serializable {
  private[this] val _protos: TProtocols = TProtocols()
  val Struct = new TStruct("DelegateNode")
  /**
   * The ids 1 to 3 set here are the wire ids that decodeInternal, getFieldBlob, setField and
   * unsetField match on, so changing one breaks agreement with data already encoded.
   */
  val PathField = new TField("path", TType.LIST, 1)
  val PathFieldManifest = manifest[Seq[ByteBuffer]]
  val DentryField = new TField("dentry", TType.STRING, 2)
  val DentryFieldManifest = manifest[String]
  val ContentsField = new TField("contents", TType.STRUCT, 3)
  val ContentsFieldManifest = manifest[DelegateContents]

  /**
   * Field information in declaration order.
   */
  lazy val fieldInfos: List[ThriftStructFieldInfo] = List(
    new ThriftStructFieldInfo(
      PathField,
      false,
      false,
      PathFieldManifest,
      _root_.scala.None,
      _root_.scala.Some(manifest[ByteBuffer]),
      Map.empty,
      Map.empty,
      _root_.scala.None,
      _root_.scala.Option(Nil)
    ),
    new ThriftStructFieldInfo(
      DentryField,
      false,
      false,
      DentryFieldManifest,
      _root_.scala.None,
      _root_.scala.None,
      Map.empty,
      Map.empty,
      _root_.scala.None,
      _root_.scala.Option("empty")
    ),
    new ThriftStructFieldInfo(
      ContentsField,
      false,
      false,
      ContentsFieldManifest,
      _root_.scala.None,
      _root_.scala.None,
      Map.empty,
      Map.empty,
      _root_.scala.None,
      _root_.scala.Option(DelegateContents.unsafeEmpty)
    )
  )

  val structAnnotations: Map[String, String] =
    Map.empty

  /**
   * Class tags are listed in field-id order, and DelegateNodeStructBuilder reads slots 0, 1 and 2
   * in that same order as path, dentry and contents, so reordering this list puts values in the
   * wrong fields.
   */
  private val fieldTypes: IndexedSeq[ClassTag[_]] = IndexedSeq(
    classTag[Seq[_]],
    classTag[String],
    classTag[DelegateContents]
  )
  /**
   * Accessors that let metaData read each field from an instance by descriptor, without knowing
   * the concrete class.
   */
  private[this] val structFields: Seq[ThriftStructField[DelegateNode]] = Seq(
    new ThriftStructField[DelegateNode](
      PathField,
      _root_.scala.Some(PathFieldManifest),
      classOf[DelegateNode]) {
      override def getValue[R](struct: DelegateNode): R = struct.path.asInstanceOf[R]
    },
    new ThriftStructField[DelegateNode](
      DentryField,
      _root_.scala.Some(DentryFieldManifest),
      classOf[DelegateNode]) {
      override def getValue[R](struct: DelegateNode): R = struct.dentry.asInstanceOf[R]
    },
    new ThriftStructField[DelegateNode](
      ContentsField,
      _root_.scala.Some(ContentsFieldManifest),
      classOf[DelegateNode]) {
      override def getValue[R](struct: DelegateNode): R = struct.contents.asInstanceOf[R]
    }
  )

  override lazy val metaData: ThriftStructMetaData[DelegateNode] =
    ThriftStructMetaData(this, structFields, fieldInfos, Nil, structAnnotations)

  /**
   * Checks that all required fields are non-null.
   */
  def validate(_item: DelegateNode): Unit = {
  }

  /**
   * Runs the inherited validateField on each field in declaration order and joins the issues into
   * one list; an empty list means no issue was reported.
   */
  def validateNewInstance(item: DelegateNode): scala.Seq[Issue] = {
    val buf = ListBuffer.empty[Issue]
    buf ++= validateField(item.path)
    buf ++= validateField(item.dentry)
    buf ++= validateField(item.contents)
    buf.toList
  }

  /**
   * The three-argument constructor supplies an empty passthrough map, and the nested contents is
   * stripped through its own codec, so unknown fields are dropped at both levels.
   */
  def withoutPassthroughFields(original: DelegateNode): DelegateNode =
    new Immutable(
      path = original.path,
      dentry = original.dentry,
      contents = {
        val field = original.contents
        DelegateContents.withoutPassthroughFields(field)
      }
    )

  /**
   * Holds the same defaults that fieldInfos declares: Nil path, the literal "empty" dentry and
   * DelegateContents.unsafeEmpty; it is created once on first use and then shared.
   */
  lazy val unsafeEmpty: DelegateNode = {
    val path: Seq[ByteBuffer] = Nil
    val dentry: String = "empty"
    val contents: DelegateContents = DelegateContents.unsafeEmpty
    new Immutable(
      path,
      dentry,
      contents,
      TProtocols.NoPassthroughFields
    )
  }

  def newBuilder(): StructBuilder[DelegateNode] = new DelegateNodeStructBuilder(_root_.scala.None, fieldTypes)

  override def encode(_item: DelegateNode, _oproto: TProtocol): Unit = {
    _item.write(_oproto)
  }

  /**
   * Lazy decoding is chosen only for a LazyTProtocol, because it needs that protocol's offsets and
   * backing buffer; eagerDecode forces the eager path for any protocol.
   */
  override def decode(_iprot: TProtocol): DelegateNode =
    if (_iprot.isInstanceOf[LazyTProtocol])
      decodeInternal(_iprot, lazily = true)
    else
      decodeInternal(_iprot, lazily = false)

  private[thriftscala] def eagerDecode(_iprot: TProtocol): DelegateNode =
    decodeInternal(_iprot, lazily = false)

  /**
   * A field missing from the input keeps its starting value: path Nil, dentry and contents null,
   * and dentryOffset -1, which LazyImmutable reads as absent. If a field id appears twice, the
   * later value overwrites the earlier one.
   */
  private[this] def decodeInternal(_iprot: TProtocol, lazily: Boolean): DelegateNode = {
    var path: Seq[ByteBuffer] = Nil
    var dentryOffset = -1
    var dentry: String = null
    var contents: DelegateContents = null
    // Stays null until the first unknown field arrives, so a struct with no unknown fields never
    // allocates a builder.
    var _passthroughFields: Builder[(Short, TFieldBlob), Map[Short, TFieldBlob]] = null
    var _done = false
    // Taken before readStructBegin so that, paired with the offset read after readStructEnd, the
    // range spans this struct's whole encoding for LazyImmutable.write.
    val _start_offset = if (lazily) _iprot.asInstanceOf[LazyTProtocol].offset else -1

    _iprot.readStructBegin()
    while (!_done) {
      val _field = _iprot.readFieldBegin()
      val _fieldType = _field.`type`
      if (_fieldType == TType.STOP) {
        _done = true
      } else {
        _field.id match {
          case 1 =>
            // Checks that the wire type matches the declared type before reading, so a type
            // mismatch is reported against the field name.
            TProtocols.validateFieldType(TType.LIST, _fieldType, "path")
            path = readPathValue(_iprot)
          case 2 =>
            TProtocols.validateFieldType(TType.STRING, _fieldType, "dentry")
            // In lazy mode only the string's position is recorded and its bytes are skipped; the
            // text is decoded on the first read of LazyImmutable.dentry.
            if (lazily)
              dentryOffset = _iprot.asInstanceOf[LazyTProtocol].offsetSkipString()
            else
              dentry = _iprot.readString()
          case 3 =>
            TProtocols.validateFieldType(TType.STRUCT, _fieldType, "contents")
            contents = DelegateContents.decode(_iprot)
          case _ =>
            // Any id other than 1 to 3 is kept as a raw blob, so a later write emits it unchanged.
            _passthroughFields = TProtocols.readPassthroughField(_iprot, _field, _passthroughFields)
        }
        _iprot.readFieldEnd()
      }
    }
    _iprot.readStructEnd()

    val _passthroughFieldsResult =
      if (_passthroughFields == null) TProtocols.NoPassthroughFields
      else _passthroughFields.result()

    if (lazily) {
      val _lazyProt = _iprot.asInstanceOf[LazyTProtocol]
      // The current offset, read after readStructEnd, is the end of this struct's bytes.
      new LazyImmutable(
        _lazyProt,
        _lazyProt.buffer,
        _start_offset,
        _lazyProt.offset,
        path,
        dentryOffset,
        contents,
        _passthroughFieldsResult)
    } else {
      new Immutable(
        path,
        dentry,
        contents,
        _passthroughFieldsResult
      )
    }
  }

  /**
   * dentry and contents have no defaults and must be given, and passthrough fields start empty. A
   * null argument is accepted, and write then simply leaves that field out.
   */
  def apply(
    path: Seq[ByteBuffer] = Nil,
    dentry: String,
    contents: DelegateContents
  ): DelegateNode =
    new Immutable(
      path,
      dentry,
      contents
    )

  def unapply(_item: DelegateNode): _root_.scala.Option[_root_.scala.Tuple3[Seq[ByteBuffer], String, DelegateContents]] =
    _root_.scala.Some(_item.toTuple)

  /**
   * The path travels as a list of binary elements, decoded into ByteBuffers; writePathValue below
   * writes the matching element type, TType.STRING.
   */
  private[thriftscala] def readPathValue(_iprot: TProtocol): Seq[ByteBuffer] = {
    _protos.readList(_iprot, TProtocols.readBinaryFn)
  }

  private def writePathValue(_oprot: TProtocol, _value: Seq[ByteBuffer]): Unit = {
    _protos.writeList(_oprot, _value, TType.STRING, TProtocols.writeBinaryFn)
  }

  /**
   * Codec view of Immutable that hands every call to the DelegateNode codec, so both encode and
   * decode the same way.
   */
  object Immutable extends ThriftStructCodec3[DelegateNode] with Serializable {
    override def encode(_item: DelegateNode, _oproto: TProtocol): Unit = { _item.write(_oproto) }
    override def decode(_iprot: TProtocol): DelegateNode = DelegateNode.decode(_iprot)
    override lazy val metaData: ThriftStructMetaData[DelegateNode] = DelegateNode.metaData
  }

  /**
   * The default read-only implementation of DelegateNode.  You typically should not need to
   * directly reference this class; consider using the [[DelegateNode$ companion object]]'s `apply` function
   * to construct an instance of this class.
   *
   * @see The [[DelegateNode$ companion object]]'s `apply` function.
   */
  class Immutable(
      val path: Seq[ByteBuffer],
      val dentry: String,
      val contents: DelegateContents,
      override val _passthroughFields: Map[Short, TFieldBlob])
    extends DelegateNode {

    /**
     * Convenience constructor for callers with no passthrough fields; it passes an empty map.
     */
    def this(
      path: Seq[ByteBuffer] = Nil,
      dentry: String,
      contents: DelegateContents
    ) = this(
      path,
      dentry,
      contents,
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
      val path: Seq[ByteBuffer],
      dentryOffset: Int,
      val contents: DelegateContents,
      override val _passthroughFields: Map[Short, TFieldBlob])
    extends DelegateNode {
    /**
     * Over a LazyTProtocol the original bytes from _start_offset to _end_offset are copied as they
     * were, so offsets 10 and 42 give 32 bytes, passthroughs included. Any other protocol gets a
     * field-by-field re-encode through the trait's write.
     */
    override def write(_oprot: TProtocol): Unit = {
      _oprot match {
        case _lazyProt: LazyTProtocol => _lazyProt.writeRaw(_buf, _start_offset, _end_offset - _start_offset)
        case _ => super.write(_oprot)
      }
    }

    /**
     * Decoded from the backing buffer on first access and cached; it is null when the field was
     * absent (offset -1).
     */
    lazy val dentry: String = if (dentryOffset == -1) null else {
      _proto.decodeString(_buf, dentryOffset)
    }

    /**
     * Computed once and reused, since every field of this class is a val or a lazy val.
     */
    override lazy val hashCode: Int = super.hashCode
  }
}

trait DelegateNode
  extends ThriftStruct
  with _root_.scala.Product3[Seq[ByteBuffer], String, DelegateContents]
  with ValidatingThriftStruct[DelegateNode]
  with java.io.Serializable {
  import DelegateNode._

  def path: Seq[ByteBuffer]
  def dentry: String
  def contents: DelegateContents

  /**
   * Empty by default; both Immutable and LazyImmutable override it with the map they were built
   * with.
   */
  def _passthroughFields: Map[Short, TFieldBlob] = Map.empty

  /**
   * These Product3 accessors feed productIterator, which equals, hashCode and toString rely on.
   */
  def _1: Seq[ByteBuffer] = path
  def _2: String = dentry
  def _3: DelegateContents = contents

  def toTuple: (Seq[ByteBuffer], String, DelegateContents) = (path, dentry, contents)

  /**
   * Gets a field value encoded as a binary blob using TCompactProtocol.  If the specified field
   * is present in the passthrough map, that value is returned.  Otherwise, if the specified field
   * is known and non-null, then the field is serialized and returned.
   */
  def getFieldBlob(_fieldId: Short): Option[TFieldBlob] = {
    // A passthrough entry under this id takes precedence over encoding a known field.
    val passedthroughValue = _passthroughFields.get(_fieldId)
    if (passedthroughValue.isDefined) {
      passedthroughValue
    } else {
      val _protos: TProtocols = TProtocols()
      // Only the field's value bytes are written, with no field header or struct framing; the
      // buffer grows beyond 32 bytes as needed.
      val _buff = new TMemoryBuffer(32)
      val _oprot = new TCompactProtocol(_buff)
      val _fieldOpt: Option[TField] =
        _fieldId match {
          case 1 =>
            if (path ne null) {
              writePathValue(_oprot, path)
              Some(DelegateNode.PathField)
            } else {
              None
            }
          case 2 =>
            if (dentry ne null) {
              _oprot.writeString(dentry)
              Some(DelegateNode.DentryField)
            } else {
              None
            }
          case 3 =>
            if (contents ne null) {
              contents.write(_oprot)
              Some(DelegateNode.ContentsField)
            } else {
              None
            }
          case _ => None
        }
      if (_fieldOpt.isDefined) {
        // Buf.ByteArray.Owned wraps the buffer's array from 0 to its length without copying it.
        Some(TFieldBlob(_fieldOpt.get, Buf.ByteArray.Owned(_buff.getArray, 0, _buff.length)))
      } else {
        None
      }
    }
  }

  /**
   * Collects TCompactProtocol-encoded field values according to `getFieldBlob` into a map.
   */
  def getFieldBlobs(ids: TraversableOnce[Short]): Map[Short, TFieldBlob] =
    (ids flatMap { id => getFieldBlob(id).map { fieldBlob => (id, fieldBlob) } }).toMap

  /**
   * Sets a field using a TCompactProtocol-encoded binary blob.  If the field is a known
   * field, the blob is decoded and the resulting typed value replaces that field in a new
   * instance.  If the field is not known, it is added to the passthrough fields of the
   * struct.
   */
  def setField(_blob: TFieldBlob): DelegateNode = {
    // Starts from the current values so that only the blob's field changes: a blob with id 2
    // replaces dentry and keeps path, contents and passthroughs.
    val _protos: TProtocols = TProtocols()
    var path: Seq[ByteBuffer] = this.path
    var dentry: String = this.dentry
    var contents: DelegateContents = this.contents
    var _passthroughFields = this._passthroughFields
    val _iprot = _blob.read
    _blob.id match {
      case 1 =>
        path = readPathValue(_iprot)
      case 2 =>
        dentry = _iprot.readString()
      case 3 =>
        contents = DelegateContents.decode(_iprot)
      // Adding to the map replaces any blob already stored under the same id.
      case _ => _passthroughFields += ((_blob.id, _blob))
    }
    new Immutable(
      path,
      dentry,
      contents,
      _passthroughFields
    )
  }

  /**
   * If the field is known, it is reset (path to Nil, the others to null); if the field is
   * unknown, it is removed from the passthroughFields map, if present.
   */
  def unsetField(_fieldId: Short): DelegateNode = {
    // path resets to Nil rather than null, so an unset path is still written as an empty list,
    // while dentry and contents become null and write omits them. The id is removed from the
    // passthrough map whether it is known or not.
    var path: Seq[ByteBuffer] = this.path
    var dentry: String = this.dentry
    var contents: DelegateContents = this.contents

    _fieldId match {
      case 1 =>
        path = Nil
      case 2 =>
        dentry = null
      case 3 =>
        contents = null
      case _ =>
    }
    new Immutable(
      path,
      dentry,
      contents,
      _passthroughFields - _fieldId
    )
  }

  def unsetPath: DelegateNode = unsetField(1)

  def unsetDentry: DelegateNode = unsetField(2)

  def unsetContents: DelegateNode = unsetField(3)


  /**
   * Fields are written in id order 1, 2, 3, and any null field is skipped.
   */
  override def write(_oprot: TProtocol): Unit = {
    DelegateNode.validate(this)
    val _protos: TProtocols = TProtocols()
    _oprot.writeStructBegin(Struct)
    if (path ne null) {
      _oprot.writeFieldBegin(PathField)
      writePathValue(_oprot, path)
      _oprot.writeFieldEnd()
    }
    if ((dentry ne null)) {
      _oprot.writeFieldBegin(DentryField)
      _oprot.writeString(dentry)
      _oprot.writeFieldEnd()
    }
    if (contents ne null) {
      _oprot.writeFieldBegin(ContentsField)
      contents.write(_oprot)
      _oprot.writeFieldEnd()
    }
    // Hands the passthrough blobs to TProtocols to be written after the known fields and the
    // struct to be closed.
    TProtocols.finishWritingStruct(_oprot, _passthroughFields)
  }

  /**
   * Every parameter defaults to the current value, so a call such as copy(dentry = d) changes only
   * that field.
   */
  def copy(
    path: Seq[ByteBuffer] = this.path,
    dentry: String = this.dentry,
    contents: DelegateContents = this.contents,
    _passthroughFields: Map[Short, TFieldBlob] = this._passthroughFields
  ): DelegateNode =
    new Immutable(
      path,
      dentry,
      contents,
      _passthroughFields
    )

  override def canEqual(other: Any): Boolean = other.isInstanceOf[DelegateNode]

  /**
   * Compares path, dentry and contents in order (ByteBuffer equality compares the remaining bytes)
   * and then the passthrough maps. hashCode covers only the three fields, so equal objects still
   * hash alike.
   */
  private[this] def _equals(other: DelegateNode): Boolean =
    this.productArity == other.productArity &&
      this.productIterator.sameElements(other.productIterator) &&
      this._passthroughFields == other._passthroughFields

  override def equals(other: Any): Boolean =
    canEqual(other) &&
      _equals(other.asInstanceOf[DelegateNode])

  override def hashCode(): Int = _root_.scala.runtime.ScalaRunTime._hashCode(this)

  override def toString(): String = _root_.scala.runtime.ScalaRunTime._toString(this)


  override def productPrefix: String = "DelegateNode"

  def _codec: ValidatingThriftStructCodec3[DelegateNode] = DelegateNode

  /**
   * The builder is seeded with this instance, so any slot left unset keeps this object's value.
   */
  def newBuilder(): StructBuilder[DelegateNode] = new DelegateNodeStructBuilder(_root_.scala.Some(this), fieldTypes)
}
