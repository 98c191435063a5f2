package io.buoyant.namerd.iface.thriftscala

import com.twitter.scrooge.{
  LazyTProtocol,
  TFieldBlob, ThriftStruct, ThriftStructCodec3, ThriftStructFieldInfo,
  StructBuilder, StructBuilderFactory, ThriftStructMetaData, ThriftStructField, ValidatingThriftStructCodec3,
  ValidatingThriftStruct
}
import com.twitter.scrooge.internal.TProtocols
import com.twitter.scrooge.validation.Issue
import org.apache.thrift.protocol._
import scala.collection.immutable.{Map => ImmutableMap}
import scala.collection.mutable.Builder
import scala.reflect.ClassTag

object Void extends ValidatingThriftStructCodec3[Void] with StructBuilderFactory[Void] with Serializable {
  val Struct = new TStruct("Void")

  val fieldInfos: List[ThriftStructFieldInfo] = List()

  /**
   * Checks that the struct is a valid as a new instance. If there are any missing required or
   * construction required fields, return a non-empty list.
   */
  def validateNewInstance(item: Void): scala.Seq[Issue] = {
    val buf = scala.collection.mutable.ListBuffer.empty[Issue]
    buf.toList
  }

  def withoutPassthroughFields(original: Void): Void =
    // With no declared fields, the result carries no data and equals Void().
    new Immutable()

  def validate(_item: Void): Unit = {
  }

  object Immutable extends ThriftStructCodec3[Void] with Serializable {
    override def encode(_item: Void, _oproto: TProtocol): Unit = { _item.write(_oproto) }
    override def decode(_iprot: TProtocol): Void = Void.decode(_iprot)
    override lazy val metaData: ThriftStructMetaData[Void] = Void.metaData
  }

  /**
   * The default read-only implementation of Void.  You typically should not need to
   * directly reference this class; consider using the [[Void]] object,
   * i.e. Void(...), instead.
   */
  class Immutable(
    override val _passthroughFields: ImmutableMap[Short, TFieldBlob])
  extends Void {
    def this() = this(ImmutableMap.empty)
  }

  /**
   * This is another Immutable, this however keeps track of the TProtocol and the bytes
   * representing the object. This way, if write is called, and the TProtocol are the
   * same, we can just write the bytes, instead of writing each field.
   * The bytes are populated on read.
   */
  private[this] class LazyImmutable(
      _proto: LazyTProtocol,
      _buf: Array[Byte],
      _start_offset: Int,
      _end_offset: Int,
      override val _passthroughFields: ImmutableMap[Short, TFieldBlob])
    extends Void {

    override def write(_oprot: TProtocol): Unit = {
      _oprot match {
        // The raw bytes from the start to the end offset are copied as they were read, without
        // re-encoding; for example, offsets 10 and 14 write 4 bytes. Any other protocol type falls
        // back to field-by-field writing.
        case lazyProtocol: LazyTProtocol => lazyProtocol.writeRaw(_buf, _start_offset, _end_offset - _start_offset)
        case _ => super.write(_oprot)
      }
    }

    /**
     * The hash is computed once per instance. Later calls reuse the stored value.
     */
    override lazy val hashCode: Int = super.hashCode
  }

  def apply(): Void =
    new Immutable()

  /**
   * The struct has no fields to extract, so every Void matches.
   */
  def unapply(_item: Void): _root_.scala.Boolean = true

  override def encode(_item: Void, _oproto: TProtocol): Unit = { _item.write(_oproto) }

  override def decode(_iprot: TProtocol): Void =
    if (_iprot.isInstanceOf[LazyTProtocol])
      decodeInternal(_iprot, true)
    else
      decodeInternal(_iprot, false)

  private[thriftscala] def eagerDecode(_iprot: TProtocol): Void = decodeInternal(_iprot, false)

  private[this] def decodeInternal(_iprot: TProtocol, lazily:Boolean): Void = {
    var _passthroughFields: Builder[(Short, TFieldBlob), ImmutableMap[Short, TFieldBlob]] = null
    var _done = false
    // -1 is only a placeholder. It is read only when lazily is true.
    val _start_offset = if(lazily) _iprot.asInstanceOf[LazyTProtocol].offset else -1

    _iprot.readStructBegin()
    while (!_done) {
      val _field = _iprot.readFieldBegin()
      if (_field.`type` == TType.STOP) {
        _done = true
      } else {
        _field.id match {
          case _ =>
            // Void declares no fields, so every field id read is kept as a passthrough blob. This
            // lets re-encoding keep fields this struct does not know about.
            _passthroughFields = TProtocols.readPassthroughField(_iprot, _field, _passthroughFields)
        }
        _iprot.readFieldEnd()
      }
    }
    _iprot.readStructEnd()

    val _passthroughFieldsResult =
      // The builder stays null when the struct has only a STOP field. In that case the shared
      // empty map is used and nothing is allocated.
      if (_passthroughFields == null)
        TProtocols.NoPassthroughFields
      else
        _passthroughFields.result()

    if (lazily) {
      val _lazyProt = _iprot.asInstanceOf[LazyTProtocol]
      new LazyImmutable(_lazyProt, _lazyProt.buffer, _start_offset, _lazyProt.offset, _passthroughFieldsResult)
    } else
      new Immutable(
        _passthroughFieldsResult
      )
  }

  def newBuilder(): StructBuilder[Void] = new VoidStructBuilder(None, fieldTypes)
  lazy val unsafeEmpty: Void = new Immutable(_passthroughFields = TProtocols.NoPassthroughFields)
  override lazy val metaData: ThriftStructMetaData[Void] = {
    ThriftStructMetaData(
      this, structFields, fieldInfos, Seq(), structAnnotations)
  }

  private val fieldTypes: IndexedSeq[ClassTag[_]] =
    IndexedSeq()

  val structAnnotations: ImmutableMap[String, String] = ImmutableMap.empty

  private[this] val structFields: Seq[ThriftStructField[Void]] =
    Seq()

}

/**
 * Prefer the companion object's 'apply' for construction if you don't need to specify individual fields.
 */
trait Void
  extends ThriftStruct
  with scala.Product
  with ValidatingThriftStruct[Void]
  with java.io.Serializable
{
  import Void._

  def _passthroughFields: ImmutableMap[Short, TFieldBlob] = ImmutableMap.empty

  def getFieldBlob(_fieldId: Short): Option[TFieldBlob] = {
    _passthroughFields.get(_fieldId) match {
      case blob: Some[TFieldBlob] => blob
      case _ => None
    }
  }

  def getFieldBlobs(ids: TraversableOnce[Short]): ImmutableMap[Short, TFieldBlob] =
    ids.flatMap { id => getFieldBlob(id).map { id -> _ } }.toMap

  /**
   * Create a copy of this Void with the specified field set to a new value.
   */
  def setField(_blob: TFieldBlob): Void = {
    _blob.read
    // Any id, including one that is already present, replaces the passthrough entry. The result is
    // a new Immutable, and this instance is left unchanged.
    _blob.id match {
      case _ => new Immutable(
        _passthroughFields + (_blob.id -> _blob))
    }
  }

  /**
   * Create a copy of this Void with the specified field set to None.
   */
  def unsetField(_fieldId: Short): Void = {
    _fieldId match {
      case _ => new Immutable(
        _passthroughFields - _fieldId)
    }
  }

  override def write(_oprot: TProtocol): Unit = {
    Void.validate(this)
    TProtocols()
    _oprot.writeStructBegin(Struct)
    // The passthrough fields are handed on here, so unknown fields that were read earlier are
    // written back out.
    TProtocols.finishWritingStruct(_oprot, _passthroughFields)
  }
  def copy(
    _passthroughFields: ImmutableMap[Short, TFieldBlob] = this._passthroughFields
  ): Void =
    new Immutable(
      _passthroughFields
    )

  override def canEqual(other: Any): Boolean = other.isInstanceOf[Void]

  /**
   * productArity is 0, so two Voids are equal exactly when their passthrough maps are equal.
   */
  private[this] def _equals(other: Void) = this.productArity == other.productArity && this.productIterator.sameElements(other.productIterator) && _passthroughFields == other._passthroughFields
  override def equals(other: Any): Boolean = canEqual(other) && _equals(other.asInstanceOf[Void])

  override def hashCode(): Int = scala.runtime.ScalaRunTime._hashCode(this)

  override def toString(): String = {
    scala.runtime.ScalaRunTime._toString(this)
  }

  override def productArity: Int = 0

  override def productElement(n: Int): Any = n match {
    // There are no elements, so every index, including 0, throws.
    case _ => throw new IndexOutOfBoundsException(n.toString())
  }

  override def productPrefix: String = "Void"

  def _codec: ValidatingThriftStructCodec3[Void] = Void

  def newBuilder(): StructBuilder[Void] = new VoidStructBuilder(Some(this), fieldTypes)

}

private[thriftscala] class VoidStructBuilder(instance: Option[Void], fieldTypes: IndexedSeq[ClassTag[_]])
  extends StructBuilder[Void](fieldTypes) {

  /**
   * Builds and returns the Void object using the fields that have been set.
   */
  def build(): Void = {
    // The result has no passthrough fields, even when the builder was created from an existing
    // instance.
    Void.apply()
  }
}
