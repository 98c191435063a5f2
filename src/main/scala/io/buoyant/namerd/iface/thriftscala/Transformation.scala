/*
 * Encodes, decodes and copies a two-field Thrift struct that pairs a BoundName `value` (field 1)
 * with an i32 `tree` (field 2). `decodeInternal` reads fields until STOP, checks the wire type of
 * each known id and keeps unknown ids as passthrough blobs. On a LazyTProtocol it also records the
 * struct's byte range, so the decoded instance can write those bytes back unchanged. The trait's
 * `write` emits `value` only when it is non-null, always emits `tree`, then the passthrough
 * fields. Edits such as `setField`, `unsetField` and `copy` return a new Immutable rather than
 * changing the receiver.
 */
package io.buoyant.namerd.iface.thriftscala

import com.twitter.io.Buf
import com.twitter.scrooge.{
  LazyTProtocol,
  TFieldBlob, ThriftStruct, ThriftStructCodec3,
  ThriftStructFieldInfo, ThriftStructMetaData, StructBuilder, StructBuilderFactory,
  ValidatingThriftStructCodec3, ValidatingThriftStruct}
import com.twitter.scrooge.internal.TProtocols
import com.twitter.scrooge.validation.Issue
import org.apache.thrift.protocol._
import org.apache.thrift.transport.TMemoryBuffer
import scala.collection.immutable.{Map => immutable$Map}
import scala.collection.mutable.{
  Builder, ListBuffer => mutable$ListBuffer}
import scala.reflect.{ClassTag, classTag}

object Transformation extends ValidatingThriftStructCodec3[Transformation] with StructBuilderFactory[Transformation] with Serializable {
  private[this] val _protos: TProtocols = TProtocols()
  val Struct = new TStruct("Transformation")
  val ValueField = new TField("value", TType.STRUCT, 1)
  val ValueFieldManifest = manifest[BoundName]
  val TreeField = new TField("tree", TType.I32, 2)
  val TreeFieldManifest = manifest[Int]

  /**
   * The last argument of each entry holds the field's default, BoundName.unsafeEmpty and 0. These
   * are the same values that `unsafeEmpty` uses.
   */
  lazy val fieldInfos: scala.List[ThriftStructFieldInfo] = scala.List(
    new ThriftStructFieldInfo(
      ValueField,
      false,
      false,
      ValueFieldManifest,
      None,
      None,
      immutable$Map.empty[String, String],
      immutable$Map.empty[String, String],
      None,
      Option(BoundName.unsafeEmpty)
    ),
    new ThriftStructFieldInfo(
      TreeField,
      false,
      false,
      TreeFieldManifest,
      None,
      None,
      immutable$Map.empty[String, String],
      immutable$Map.empty[String, String],
      None,
      Option(0)
    )
  )

  val structAnnotations: immutable$Map[String, String] =
    immutable$Map.empty[String, String]

  /**
   * The order is significant: index 0 is `value` and index 1 is `tree`.
   * TransformationStructBuilder reads its fieldArray by these same positions.
   */
  private val fieldTypes: IndexedSeq[ClassTag[_]] =
    IndexedSeq(
      classTag[BoundName],
      classTag[Int]
    )

  /**
   * `getValue` casts without a check, so the caller's chosen R must match the field's real type.
   */
  private[this] val structFields: Seq[com.twitter.scrooge.ThriftStructField[Transformation]] = Seq(
    new com.twitter.scrooge.ThriftStructField[Transformation](
      ValueField,
      Some(ValueFieldManifest),
      classOf[Transformation]
    ) {
      def getValue[R](struct: Transformation): R = struct.value.asInstanceOf[R]
    },
    new com.twitter.scrooge.ThriftStructField[Transformation](
      TreeField,
      Some(TreeFieldManifest),
      classOf[Transformation]
    ) {
      def getValue[R](struct: Transformation): R = struct.tree.asInstanceOf[R]
    })

  override lazy val metaData: com.twitter.scrooge.ThriftStructMetaData[Transformation] =
    ThriftStructMetaData(this, structFields, fieldInfos, Nil, structAnnotations)

  /**
   * Validates a thrift-generated Transformation instance.
   */
  def validate(_item: Transformation): _root_.scala.Unit = {
  }

  /**
   * Issues are gathered field by field in id order. `validate` above has an empty body, so `write`
   * performs no checks of its own.
   */
  override def validateNewInstance(item: Transformation): scala.Seq[com.twitter.scrooge.validation.Issue] = {
    val buf = mutable$ListBuffer.empty[Issue]
    buf ++= validateField(item.value)
    buf ++= validateField(item.tree)
    buf.toList
  }

  /**
   * Unknown fields are dropped from the nested BoundName as well. The two-argument constructor
   * leaves this struct's own passthrough map empty.
   */
  def withoutPassthroughFields(original: Transformation): Transformation =
    new Immutable(
      value = {
        val field = original.value
        BoundName.withoutPassthroughFields(field)
      }
      ,
      tree =
        original.tree
    )

  /**
   * Built on first use from the declared defaults, with no passthrough fields.
   */
  lazy val unsafeEmpty: Transformation = {
    val value: BoundName = BoundName.unsafeEmpty
    val tree: Int = 0

    new Immutable(
      value,
      tree,
      TProtocols.NoPassthroughFields
    )
  }

  def newBuilder(): StructBuilder[Transformation] = new TransformationStructBuilder(_root_.scala.None, fieldTypes)

  override def encode(_item: Transformation, _oproto: TProtocol): _root_.scala.Unit = {
    _item.write(_oproto)
  }

  /**
   * Only a LazyTProtocol yields a LazyImmutable; every other protocol yields a plain Immutable.
   */
  override def decode(_iprot: TProtocol): Transformation =
    _iprot match {
      case i: LazyTProtocol => decodeInternal(i, true)
      case i => decodeInternal(i, false)
    }

  /**
   * Forces a plain Immutable even when the protocol is a LazyTProtocol.
   */
  private[thriftscala] def eagerDecode(_iprot: TProtocol): Transformation =
    decodeInternal(_iprot, false)

  private[this] def decodeInternal(_iprot: TProtocol, lazily: Boolean): Transformation = {
    // These start as null and 0, so a field missing from the wire decodes to those values. The
    // passthrough builder stays null until the first unknown field, so no map is allocated in the
    // common case.
    var value: BoundName = null
    var tree: Int = 0
    var _passthroughFields: Builder[(Short, TFieldBlob), immutable$Map[Short, TFieldBlob]] = null
    var _done = false
    // The offset is taken before readStructBegin, so the recorded range covers the whole struct;
    // -1 is only a filler value for eager decoding.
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
            // A field with a known id but the wrong wire type is rejected rather than misread.
            TProtocols.validateFieldType(TType.STRUCT, _fieldType, "value")
            value = BoundName.decode(_iprot)
          case 2 =>
            TProtocols.validateFieldType(TType.I32, _fieldType, "tree")
            tree = _iprot.readI32()
          case _ =>
            // Any other id is kept whole as a TFieldBlob keyed by its id. The builder is created
            // on first use and threaded back through this variable.
            _passthroughFields = TProtocols.readPassthroughField(_iprot, _field, _passthroughFields)
        }
        _iprot.readFieldEnd()
      }
    }
    _iprot.readStructEnd()

    val _passthroughFieldsResult =
      if (_passthroughFields eq null) TProtocols.NoPassthroughFields
      else _passthroughFields.result()
    if (lazily) {
      val _lazyProt = _iprot.asInstanceOf[LazyTProtocol]
      // The end offset is read after readStructEnd, so start to end spans exactly this struct. For
      // example, start 10 and end 42 later replay 32 bytes.
      new LazyImmutable(
        _lazyProt,
        _lazyProt.buffer,
        _start_offset,
        _lazyProt.offset,
        value,
        tree,
        _passthroughFieldsResult
      )
    } else {
      new Immutable(
        value,
        tree,
        _passthroughFieldsResult
      )
    }
  }

  /**
   * Instances built here carry no passthrough fields.
   */
  def apply(
    value: BoundName,
    tree: Int
  ): Transformation =
    new Immutable(
      value,
      tree
    )

  /**
   * Always matches, returning both fields as a tuple.
   */
  def unapply(_item: Transformation): _root_.scala.Option[scala.Tuple2[BoundName, Int]] =
    _root_.scala.Some(_item.toTuple)


  /**
   * Delegates every operation to the companion, so both codecs encode and decode identically.
   */
  object Immutable extends ThriftStructCodec3[Transformation] with Serializable {
    override def encode(_item: Transformation, _oproto: TProtocol): _root_.scala.Unit = {
      _item.write(_oproto)
    }
    override def decode(_iprot: TProtocol): Transformation = Transformation.decode(_iprot)
    override lazy val metaData: ThriftStructMetaData[Transformation] = Transformation.metaData
  }

  /**
   * The default read-only implementation of Transformation.  You typically should not need to
   * directly reference this class; instead, use the Transformation.apply method to construct
   * new instances.
   */
  class Immutable(
    val value: BoundName,
    val tree: Int,
    override val _passthroughFields: immutable$Map[Short, TFieldBlob])
  extends Transformation {
    def this(
      value: BoundName,
      tree: Int
    ) = this(
      value,
      tree,
      immutable$Map.empty
    )
  }

  /**
   * This Immutable keeps the raw bytes it was decoded from and, when written to a
   * LazyTProtocol, writes those bytes back as they are instead of serializing
   * the fields again.  This is used as a performance optimization in cases
   * where the Transformation struct is deserialized only to be passed through
   * to an upstream service without particularly inspecting the struct contents.
   */
  private[this] class LazyImmutable(
      _proto: LazyTProtocol,
      _buf: Array[Byte],
      _start_offset: Int,
      _end_offset: Int,
      val value: BoundName,
      val tree: Int,
      override val _passthroughFields: immutable$Map[Short, TFieldBlob])
    extends Transformation {

    override def write(_oprot: TProtocol): _root_.scala.Unit = {
      _oprot match {
        // Writing to another LazyTProtocol copies the recorded bytes, including any unknown
        // fields. Any other protocol re-serializes from the field values.
        case i: LazyTProtocol => i.writeRaw(_buf, _start_offset, _end_offset - _start_offset)
        case _ => super.write(_oprot)
      }
    }

    /**
     * Computed once and cached, which is valid because the fields never change.
     */
    override lazy val hashCode: Int = super.hashCode

  }

}

/**
 * Prefer using the Transformation singleton's Immutable instance
 * (i.e. Transformation.Immutable) over the default trait impl.
 */
trait Transformation
  extends ThriftStruct
  with _root_.scala.Product2[BoundName, Int]
  with ValidatingThriftStruct[Transformation]
  with java.io.Serializable
{
  import Transformation._

  def value: BoundName
  def tree: Int

  /**
   * The default is empty; Immutable and LazyImmutable override it with the decoded or supplied
   * map.
   */
  def _passthroughFields: immutable$Map[Short, TFieldBlob] = immutable$Map.empty

  def _1: BoundName = value
  def _2: Int = tree

  def toTuple: _root_.scala.Tuple2[BoundName, Int] = _root_.scala.Tuple2[BoundName, Int](
    value,
    tree
  )

  /**
   * Gets a field value encoded as a binary blob using TCompactProtocol.  If the specified field
   * is present in the passthrough map, that value is returned.  Otherwise, if the specified field
   * is known and set, then the field is serialized and returned.
   */
  def getFieldBlob(_fieldId: Short): _root_.scala.Option[TFieldBlob] = {
    // A blob stored under this id is returned before any known field is serialized.
    val passedthroughValue = _passthroughFields.get(_fieldId)
    if (passedthroughValue.isDefined) {
      passedthroughValue
    } else {
      val _protos = TProtocols()
      // The result is always encoded with TCompactProtocol, whatever protocol the struct came
      // from. Only the field's value is written, without a field header.
      val _buff = new TMemoryBuffer(32)
      val _oprot = new TCompactProtocol(_buff)

      val _fieldOpt: _root_.scala.Option[TField] =
        _fieldId match {
          case 1 =>
            // A null `value` gives None, while `tree` always yields a blob even when it is 0.
            if (value ne null) {
              value.write(_oprot)
              _root_.scala.Some(Transformation.ValueField)
            } else {
              _root_.scala.None
            }
          case 2 =>
            _oprot.writeI32(tree)
            _root_.scala.Some(Transformation.TreeField)
          case _ => _root_.scala.None
        }
      if (_fieldOpt.isDefined) {
        // Wraps the buffer's backing array, keeping only its first `length` bytes as valid data.
        _root_.scala.Some(new TFieldBlob(_fieldOpt.get, Buf.ByteArray.Owned(_buff.getArray, 0, _buff.length)))
      } else {
        _root_.scala.None
      }
    }
  }

  /**
   * Collects TCompactProtocol-encoded field values according to `getFieldBlob()` into a map.
   */
  def getFieldBlobs(ids: TraversableOnce[Short]): immutable$Map[Short, TFieldBlob] =
    (ids flatMap { id => getFieldBlob(id) map { id -> _ } }).toMap

  /**
   * Sets a field using a TCompactProtocol-encoded binary blob.  If the field
   * is a known field, the blob is decoded and the field is set to the decoded value.
   * If the field is unknown, the blob is retained in a passthrough map, which may
   * be accessed using _passthroughFields.
   */
  def setField(_blob: TFieldBlob): Transformation = {
    val _protos = TProtocols()
    var value: BoundName = this.value
    var tree: Int = this.tree
    var _passthroughFields = this._passthroughFields
    // The blob is read with the protocol it supplies. Unlike decodeInternal, the wire type of the
    // field is not checked here.
    val _iprot = _blob.read
    _blob.id match {
      case 1 =>
        value = BoundName.decode(_iprot)
      case 2 =>
        tree = _iprot.readI32()
      // A blob whose id already exists in the map replaces the earlier one.
      case _ => _passthroughFields += (_blob.id -> _blob)
    }
    new Immutable(
      value,
      tree,
      _passthroughFields
    )
  }

  /**
   * Resets the specified field: a struct field is set to null and a numeric
   * field to 0.  The field is also removed from the passthrough map.
   */
  def unsetField(_fieldId: Short): Transformation = {
    // For ids other than 1 and 2, only the passthrough entry is removed; both fields keep their
    // values.
    var value: BoundName = this.value
    var tree: Int = this.tree

    _fieldId match {
      case 1 =>
        value = null
      case 2 =>
        tree = 0
      case _ =>
    }
    new Immutable(
      value,
      tree,
      _passthroughFields - _fieldId
    )
  }

  def unsetValue: Transformation = unsetField(1)

  def unsetTree: Transformation = unsetField(2)


  /**
   * Fields are written in id order. Field 1 is skipped when null, but field 2 is written even when
   * 0, so a decode of the output gives back the same pair.
   */
  override def write(_oprot: TProtocol): scala.Unit = {
    Transformation.validate(this)
    val _protos = TProtocols()
    _oprot.writeStructBegin(Struct)
    if (value ne null) {
      _oprot.writeFieldBegin(ValueField)
      value.write(_oprot)
      _oprot.writeFieldEnd()
    }
    _oprot.writeFieldBegin(TreeField)
    _oprot.writeI32(tree)
    _oprot.writeFieldEnd()
    // Appends the passthrough blobs after the known fields before the struct is closed.
    TProtocols.finishWritingStruct(_oprot, _passthroughFields)
  }

  def copy(
    value: BoundName = this.value,
    tree: Int = this.tree,
    _passthroughFields: immutable$Map[Short, TFieldBlob] = this._passthroughFields
  ): Transformation =
    new Immutable(
      value,
      tree,
      _passthroughFields
    )

  override def canEqual(other: Any): Boolean = other.isInstanceOf[Transformation]

  /**
   * Compares `value` and `tree` by position, then the passthrough maps. A LazyImmutable and an
   * Immutable holding the same data are therefore equal.
   */
  private[this] def _equals(other: Transformation): Boolean =
    productArity == other.productArity &&
      productIterator.sameElements(other.productIterator) &&
      _passthroughFields == other._passthroughFields

  override def equals(other: Any): Boolean =
    canEqual(other) &&
      _equals(other.asInstanceOf[Transformation])

  /**
   * The hash is derived from the product elements only, which stays consistent with `_equals`.
   */
  override def hashCode(): Int = _root_.scala.runtime.ScalaRunTime._hashCode(this)

  override def toString(): String = _root_.scala.runtime.ScalaRunTime._toString(this)


  override def productPrefix: String = "Transformation"

  def _codec: ValidatingThriftStructCodec3[Transformation] = Transformation

  /**
   * Seeds the builder with this instance, so any field left unset keeps its current value.
   */
  def newBuilder(): StructBuilder[Transformation] = new TransformationStructBuilder(_root_.scala.Some(this), fieldTypes)
}
