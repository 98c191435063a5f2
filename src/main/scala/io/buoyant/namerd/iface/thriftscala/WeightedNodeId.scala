/*
 * Defines a Thrift struct with two fields, a double weight (field 1) and an int id (field 2),
 * built on the Scrooge runtime. The companion object acts as the codec: decode reads fields in any
 * order until STOP and keeps unknown field ids as passthrough blobs. It returns a LazyImmutable
 * when the input is a LazyTProtocol and a plain Immutable otherwise. The trait supplies write,
 * per-field blob access and equality, and each modifying method returns a new Immutable rather
 * than changing the receiver. WeightedNodeIdStructBuilder fills values from an index-ordered
 * array, falling back to an existing instance when it has one.
 */
package io.buoyant.namerd.iface.thriftscala

import com.twitter.io.Buf
import com.twitter.scrooge.{
  TFieldBlob, LazyTProtocol, ThriftStruct, ThriftStructCodec3, ThriftStructField, ThriftStructFieldInfo, ThriftStructMetaData, StructBuilder, StructBuilderFactory, ValidatingThriftStruct, ValidatingThriftStructCodec3}
import org.apache.thrift.protocol._
import org.apache.thrift.transport.TMemoryBuffer
import scala.collection.mutable.ListBuffer
import scala.reflect.{ClassTag, classTag}

object WeightedNodeId extends ValidatingThriftStructCodec3[WeightedNodeId] with StructBuilderFactory[WeightedNodeId] {
  private[this] val _protos = com.twitter.scrooge.internal.TProtocols()
  val Struct = new TStruct("WeightedNodeId")
  /**
   * Field ids 1 and 2 are repeated as literals in decodeInternal, getFieldBlob, setField and
   * unsetField, so changing an id here means changing every one of those matches, and peers
   * encoding the old ids would stop matching.
   */
  val WeightField = new TField("weight", TType.DOUBLE, 1)
  val WeightFieldManifest = manifest[Double]
  val IdField = new TField("id", TType.I32, 2)
  val IdFieldManifest = manifest[Int]

  /**
   * The trailing Option(0.0) and Option(0) carry the same zero values that decodeInternal starts
   * from and that unsetField restores.
   */
  lazy val fieldInfos: List[ThriftStructFieldInfo] = List(
    new ThriftStructFieldInfo(
      WeightField,
      false,
      false,
      WeightFieldManifest,
      None,
      None,
      Map.empty,
      Map.empty,
      None,
      Option(0.0)
    )
    ,
    new ThriftStructFieldInfo(
      IdField,
      false,
      false,
      IdFieldManifest,
      None,
      None,
      Map.empty,
      Map.empty,
      None,
      Option(0)
    )
  )

  val structAnnotations: Map[String, String] =
    Map.empty

  /**
   * Order matters: index 0 is weight and index 1 is id, which is how
   * WeightedNodeIdStructBuilder.build reads its field array.
   */
  private val fieldTypes: IndexedSeq[ClassTag[_]] = IndexedSeq[ClassTag[_]](
    classTag[Double],
    classTag[Int]
  )

  private[this] val structFields: Seq[ThriftStructField[WeightedNodeId]] = Seq(
    new ThriftStructField[WeightedNodeId](
      WeightedNodeId.WeightField,
      Some(WeightedNodeId.WeightFieldManifest),
      classOf[WeightedNodeId]
    ) {
      def getValue[Double](struct: WeightedNodeId): Double = struct.weight.asInstanceOf[Double]
    }
    ,
    new ThriftStructField[WeightedNodeId](
      WeightedNodeId.IdField,
      Some(WeightedNodeId.IdFieldManifest),
      classOf[WeightedNodeId]
    ) {
      def getValue[Int](struct: WeightedNodeId): Int = struct.id.asInstanceOf[Int]
    }
  )

  override lazy val metaData: ThriftStructMetaData[WeightedNodeId] = ThriftStructMetaData(this, structFields, fieldInfos, Nil, structAnnotations)

  /**
   * Neither field has a constraint to check, so this does nothing; write still calls it before
   * encoding.
   */
  def validate(_item: WeightedNodeId): Unit = {
  }

  /**
   * Gathers whatever validateField reports for weight and then id into one list, with no
   * short-circuit on the first issue.
   */
  override def validateNewInstance(item: WeightedNodeId): scala.collection.Seq[com.twitter.scrooge.validation.Issue] = {
    val buf = ListBuffer.empty[com.twitter.scrooge.validation.Issue]
    buf ++= validateField(item.weight)
    buf ++= validateField(item.id)
    buf.toList
  }

  /**
   * Uses the two-argument constructor, so the copy keeps both values but has an empty passthrough
   * map.
   */
  def withoutPassthroughFields(original: WeightedNodeId): WeightedNodeId =
    new Immutable(
      weight =
        {
          val field = original.weight
          field
        },
      id =
        {
          val field = original.id
          field
        }
    )

  /**
   * An instance of all zero values and no passthrough fields, built without going through decode.
   */
  lazy val unsafeEmpty: WeightedNodeId = {
    val weight: Double = 0.0
    val id: Int = 0
    new Immutable(
      weight,
      id,
      com.twitter.scrooge.internal.TProtocols.NoPassthroughFields
    )
  }

  def newBuilder(): StructBuilder[WeightedNodeId] = new WeightedNodeIdStructBuilder(None, fieldTypes)

  override def encode(_item: WeightedNodeId, _oproto: TProtocol): Unit = {
    _item.write(_oproto)
  }

  /**
   * Lazy decoding is chosen only when the protocol object really is a LazyTProtocol, because the
   * lazy path needs its buffer and offsets.
   */
  override def decode(_iprot: TProtocol): WeightedNodeId =
    _iprot match {
      case i: LazyTProtocol => decodeInternal(i, true)
      case i => decodeInternal(i, false)
    }

  private[thriftscala] def eagerDecode(_iprot: TProtocol): WeightedNodeId =
    decodeInternal(_iprot, false)

  /**
   * A field missing from the input keeps its zero value, and a field id seen twice keeps the last
   * value read. For example, field 2 as I32 7, then an unknown field 9, then STOP gives id 7,
   * weight 0.0 and a passthrough map holding only key 9.
   */
  private[this] def decodeInternal(_iprot: TProtocol, lazily : scala.Boolean): WeightedNodeId = {
    var weight: Double = 0.0
    var id: Int = 0

    // Stays null until the first unknown field, so structs with none never allocate a builder.
    var _passthroughFields: _root_.scala.collection.mutable.Builder[(Short, TFieldBlob), Map[Short, TFieldBlob]] = null
    var _done = false
    // The offset is taken before readStructBegin so that the saved byte range covers the whole
    // struct, including its begin and stop markers.
    val _start_offset = lazily match {
      case true => _iprot.asInstanceOf[LazyTProtocol].offset
      case false => -1
    }

    _iprot.readStructBegin()
    while (!_done) {
      val _field = _iprot.readFieldBegin()
      val _fieldType = _field.`type`
      if (_fieldType == TType.STOP) {
        _done = true
      } else {
        _field.id match {
          case 1 =>
            // Checks the wire type against the declared DOUBLE before any bytes are read as a
            // double.
            com.twitter.scrooge.internal.TProtocols.validateFieldType(TType.DOUBLE, _fieldType, "weight")
            weight = _iprot.readDouble()
          case 2 =>
            com.twitter.scrooge.internal.TProtocols.validateFieldType(TType.I32, _fieldType, "id")
            id = _iprot.readI32()
          case _ =>
            _passthroughFields = com.twitter.scrooge.internal.TProtocols.readPassthroughField(
              _iprot,
              _field,
              _passthroughFields
            )
        }
        // Runs for every non-STOP field, known or passthrough, keeping the protocol's field
        // framing balanced.
        _iprot.readFieldEnd()
      }
    }
    _iprot.readStructEnd()

    val _passthroughFieldsResult =
      // A null builder means no unknown ids were seen, so the shared empty passthrough value is
      // used.
      if (_passthroughFields eq null) com.twitter.scrooge.internal.TProtocols.NoPassthroughFields
      else _passthroughFields.result()
    // The lazy instance records the buffer together with the start and end offsets, so it can
    // later copy those exact bytes back out.
    if (lazily) {
      val _lazyProt = _iprot.asInstanceOf[LazyTProtocol]
      new LazyImmutable(
        _lazyProt,
        _lazyProt.buffer,
        _start_offset,
        _lazyProt.offset,
        weight,
        id,
        _passthroughFieldsResult
      )
    } else {
      new Immutable(
        weight,
        id,
        _passthroughFieldsResult
      )
    }
  }

  def apply(
    weight: Double,
    id: Int
  ): WeightedNodeId =
    new Immutable(
      weight,
      id
    )

  /**
   * Always returns Some, so pattern matching on a WeightedNodeId never fails.
   */
  def unapply(_item: WeightedNodeId): Option[scala.Tuple2[Double, Int]] = Some(_item.toTuple)

  /**
   * Delegates encoding, decoding and metadata to the companion, so both codecs produce the same
   * bytes and the same decode path.
   */
  object Immutable extends ThriftStructCodec3[WeightedNodeId] {
    override def encode(_item: WeightedNodeId, _oproto: TProtocol): Unit = { _item.write(_oproto) }
    override def decode(_iprot: TProtocol): WeightedNodeId = WeightedNodeId.decode(_iprot)
    override lazy val metaData: ThriftStructMetaData[WeightedNodeId] = WeightedNodeId.metaData
  }

  /**
   * The default read-only implementation of WeightedNodeId.  You typically should not need to
   * directly reference this class; instead, use the WeightedNodeId.apply method to construct
   * new instances.
   */
  class Immutable(
      val weight: Double,
      val id: Int,
      override val _passthroughFields: Map[Short, TFieldBlob])
    extends WeightedNodeId {
    /**
     * Convenience constructor used by apply; the passthrough map starts empty.
     */
    def this(
      weight: Double,
      id: Int
    ) = this(
      weight,
      id,
      Map.empty
    )
  }

  /**
   * An Immutable that also keeps the byte range it was decoded from, so that it can be
   * written back to a LazyTProtocol without re-encoding.
   */
  private[this] class LazyImmutable(
      _proto: LazyTProtocol,
      _buf: Array[Byte],
      _start_offset: Int,
      _end_offset: Int,
      val weight: Double,
      val id: Int,
      override val _passthroughFields: Map[Short, TFieldBlob])
    extends WeightedNodeId {

    /**
     * Writing to another LazyTProtocol copies the original decoded bytes unchanged, passthrough
     * fields included. Any other protocol re-encodes through the trait's write. Copies made by
     * setField, unsetField or copy are plain Immutables and always re-encode.
     */
    override def write(_oprot: TProtocol): Unit = {
      _oprot match {
        case i: LazyTProtocol => i.writeRaw(_buf, _start_offset, _end_offset - _start_offset)
        case _ => super.write(_oprot)
      }
    }

    /**
     * Computed once and cached, which holds because every field is a val.
     */
    override lazy val hashCode: Int = super.hashCode
  }

}

trait WeightedNodeId
  extends ThriftStruct
  with scala.Product2[Double, Int]
  with ValidatingThriftStruct[WeightedNodeId]
  with java.io.Serializable
{
  import WeightedNodeId._

  def weight: Double
  def id: Int

  /**
   * Instances built by apply or from a builder report no passthrough fields unless a subclass
   * overrides this.
   */
  def _passthroughFields: Map[Short, TFieldBlob] = Map.empty

  def _1 = weight
  def _2 = id

  def toTuple: scala.Tuple2[Double, Int] = scala.Tuple2[Double, Int](
    weight,
    id
  )

  /**
   * Gets a field value encoded as a binary blob using TCompactProtocol.  If the specified field
   * is present in the passthrough map, that value is returned.  Otherwise, if the specified field
   * is known, the field is serialized and returned.
   */
  def getFieldBlob(_fieldId: Short): Option[TFieldBlob] = {
    // A stored passthrough blob wins even over a known id, so the stored value is returned before
    // any encoding is tried.
    val passedthroughValue = _passthroughFields.get(_fieldId)
    if (passedthroughValue.isDefined) {
      passedthroughValue
    } else {
      val _protos = com.twitter.scrooge.internal.TProtocols()
      // Known fields are encoded with TCompactProtocol into a fresh buffer, and the blob wraps
      // only the first length bytes of the backing array. For an id such as 3 with nothing stored,
      // the result is None.
      val _buff = new TMemoryBuffer(32)
      val _oprot = new TCompactProtocol(_buff)
      val _fieldOpt: Option[TField] =
        _fieldId match {
          case 1 =>
            _oprot.writeDouble(weight)
            Some(WeightedNodeId.WeightField)
          case 2 =>
            _oprot.writeI32(id)
            Some(WeightedNodeId.IdField)
          case _ => None
        }
      if (_fieldOpt.isDefined) {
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
    (ids flatMap { id => getFieldBlob(id) map { fieldBlob => (id, fieldBlob) } }).toMap

  /**
   * Sets a field using a TCompactProtocol-encoded binary blob.  If the field
   * is a known field, the blob is decoded and the field is set to the decoded value.
   * If the field is unknown, it is stored in the passthrough fields map, keyed by id.
   * This method is the dual of `getFieldBlob`.
   */
  def setField(_blob: TFieldBlob): WeightedNodeId = {
    val _protos = com.twitter.scrooge.internal.TProtocols()
    var weight: Double = this.weight
    var id: Int = this.id
    var _passthroughFields = this._passthroughFields
    // The blob's bytes are decoded as the type this struct expects for its id; the receiver itself
    // is left unchanged.
    val _iprot = _blob.read
    _blob.id match {
      case 1 =>
        weight = _iprot.readDouble()
      case 2 =>
        id = _iprot.readI32()
      // An unknown id is added to the passthrough map, replacing any blob already stored under
      // that id.
      case _ => _passthroughFields += ((_blob.id, _blob))
    }
    new Immutable(
      weight,
      id,
      _passthroughFields
    )
  }

  /**
   * If the specified field is known, it is reverted to its default value.
   * The field is also removed from the passthrough fields map.
   */
  def unsetField(_fieldId: Short): WeightedNodeId = {
    // Known ids reset to 0.0 or 0. The id is removed from the passthrough map in every case, so
    // unsetting an unknown id drops its stored blob.
    var weight: Double = this.weight
    var id: Int = this.id

    _fieldId match {
      case 1 =>
        weight = 0.0
      case 2 =>
        id = 0
      case _ => // noop
    }
    new Immutable(
      weight,
      id,
      _passthroughFields - _fieldId
    )
  }

  def unsetWeight: WeightedNodeId = unsetField(1)

  def unsetId: WeightedNodeId = unsetField(2)

  /**
   * Both fields are always written because neither is optional. The passthrough map then goes to
   * finishWritingStruct, which completes the struct.
   */
  override def write(_oprot: TProtocol): Unit = {
    validate(this)
    val _protos = com.twitter.scrooge.internal.TProtocols()
    _oprot.writeStructBegin(Struct)

    {
      _oprot.writeFieldBegin(WeightedNodeId.WeightField)
      _oprot.writeDouble(weight)
      _oprot.writeFieldEnd()
    }
    {
      _oprot.writeFieldBegin(WeightedNodeId.IdField)
      _oprot.writeI32(id)
      _oprot.writeFieldEnd()
    }
    com.twitter.scrooge.internal.TProtocols.finishWritingStruct(_oprot, _passthroughFields)
  }

  /**
   * Generates a copy of this instance with new values for every field.
   */
  def copy(
    weight: Double = this.weight,
    id: Int = this.id,
    _passthroughFields: Map[Short, TFieldBlob] = this._passthroughFields
  ): WeightedNodeId =
    new Immutable(
      weight,
      id,
      _passthroughFields
    )

  override def canEqual(other: Any): Boolean = other.isInstanceOf[WeightedNodeId]

  /**
   * Compares weight and id through the product iterator, then requires the passthrough maps to be
   * both null or equal.
   */
  private[this] def _equals(other: WeightedNodeId): Boolean = {
    this.productArity == other.productArity &&
    this.productIterator.sameElements(other.productIterator) &&
    (this._passthroughFields == null) == (other._passthroughFields == null) &&
    (this._passthroughFields == null || this._passthroughFields.equals(other._passthroughFields))
  }

  override def equals(other: Any): Boolean =
    canEqual(other) &&
      _equals(other.asInstanceOf[WeightedNodeId])

  /**
   * Hashes only the product elements, weight and id. That matches equals, since instances that are
   * equal have equal fields.
   */
  override def hashCode: Int = {
    _root_.scala.runtime.ScalaRunTime._hashCode(this)
  }

  override def toString: String = {
    _root_.scala.runtime.ScalaRunTime._toString(this)
  }

  override def productPrefix: String = "WeightedNodeId"

  def _codec: ValidatingThriftStructCodec3[WeightedNodeId] = WeightedNodeId

  /**
   * Passing this instance lets build fall back to its values for fields the caller never set.
   */
  def newBuilder(): StructBuilder[WeightedNodeId] = new WeightedNodeIdStructBuilder(Some(this), fieldTypes)
}

private[thriftscala] class WeightedNodeIdStructBuilder(instance: Option[WeightedNodeId], fieldTypes: IndexedSeq[ClassTag[_]])
  extends StructBuilder[WeightedNodeId](fieldTypes) {

  /**
   * Unset slots in fieldArray are null. With a base instance, each null slot takes that instance's
   * value. Without one, any null throws InvalidFieldsException; for example, setting only weight
   * and no id fails.
   */
  def build(): WeightedNodeId = {
    val _fieldArray = fieldArray
    if (instance.isDefined) {
      val instanceValue = instance.get
      WeightedNodeId(
        if (_fieldArray(0) == null) instanceValue.weight else _fieldArray(0).asInstanceOf[Double],
        if (_fieldArray(1) == null) instanceValue.id else _fieldArray(1).asInstanceOf[Int]
      )
    } else {
      if (_fieldArray.contains(null)) throw new com.twitter.scrooge.InvalidFieldsException(structBuildError("WeightedNodeId"))
      WeightedNodeId(
        _fieldArray(0).asInstanceOf[Double],
        _fieldArray(1).asInstanceOf[Int]
      )
    }
  }
}
