/*
 * Encodes and decodes the Thrift struct Bound, which carries a binary stamp, a nested BoundTree
 * and a string ns under field ids 1, 2 and 3. The companion object is the codec. decode reads
 * fields until STOP and keeps unknown ids as passthrough blobs. It builds an eager Immutable, or
 * for a LazyTProtocol a LazyImmutable that keeps the ns offset and decodes that string only on
 * first access. The Bound trait supplies write, which emits each non-null field and then the
 * passthrough blobs, along with per-field blob access, copy-style setters and structural equality.
 * BoundStructBuilder assembles instances from loose field values and falls back to an existing
 * instance for unset slots.
 */
package io.buoyant.namerd.iface.thriftscala

import com.twitter.io.Buf
import com.twitter.scrooge.{
  LazyTProtocol, StructBuilder, StructBuilderFactory, TFieldBlob, ThriftStruct, ThriftStructCodec3,
  ThriftStructField, ThriftStructFieldInfo, ThriftStructMetaData, ValidatingThriftStruct,
  ValidatingThriftStructCodec3}
import com.twitter.scrooge.internal.TProtocols
import java.nio.ByteBuffer
import org.apache.thrift.protocol._
import org.apache.thrift.transport.TMemoryBuffer
import scala.collection.immutable.{Map => ImmutableMap}
import scala.collection.mutable.Builder
import scala.reflect.{ClassTag, classTag}

/**
 * Codec, metadata and factory for Bound. decodeInternal, write and getFieldBlob all rely on the
 * same ids and types, so a change to a field must be made in all three.
 */
object Bound extends ValidatingThriftStructCodec3[Bound] with StructBuilderFactory[Bound] with Serializable {
  private[this] val _protos: TProtocols = TProtocols()

  /**
   * Wire descriptors: each pairs a field name with the Thrift type checked on decode and the id
   * used to match it. The manifests record the Scala type for metadata.
   */
  val Struct = new TStruct("Bound")
  val StampField = new TField("stamp", TType.STRING, 1)
  val StampFieldManifest = manifest[ByteBuffer]
  val TreeField = new TField("tree", TType.STRUCT, 2)
  val TreeFieldManifest = manifest[BoundTree]
  val NsField = new TField("ns", TType.STRING, 3)
  val NsFieldManifest = manifest[String]

  /**
   * Field information in declaration order.
   */
  lazy val fieldInfos: scala.List[ThriftStructFieldInfo] = scala.List[ThriftStructFieldInfo](
    new ThriftStructFieldInfo(
      StampField,
      false,
      false,
      StampFieldManifest,
      _root_.scala.None,
      _root_.scala.None,
      ImmutableMap.empty[String, String],
      ImmutableMap.empty[String, String],
      _root_.scala.None,
      _root_.scala.Option(null)
    ),
    new ThriftStructFieldInfo(
      TreeField,
      false,
      false,
      TreeFieldManifest,
      _root_.scala.None,
      _root_.scala.None,
      ImmutableMap.empty[String, String],
      ImmutableMap.empty[String, String],
      _root_.scala.None,
      _root_.scala.Option(BoundTree.unsafeEmpty)
    ),
    new ThriftStructFieldInfo(
      NsField,
      false,
      false,
      NsFieldManifest,
      _root_.scala.None,
      _root_.scala.None,
      ImmutableMap.empty[String, String],
      ImmutableMap.empty[String, String],
      _root_.scala.None,
      _root_.scala.Option("empty")
    )
  )

  val structAnnotations: ImmutableMap[String, String] =
    ImmutableMap.empty[String, String]

  /**
   * BoundStructBuilder reads fieldArray in this slot order: 0 is stamp, 1 is tree, 2 is ns.
   */
  private val fieldTypes: IndexedSeq[ClassTag[_]] =
    IndexedSeq[ClassTag[_]](classTag[ByteBuffer], classTag[BoundTree], classTag[String])

  /**
   * Reflective accessors used by metaData. Each getValue only casts the field to the caller's
   * requested type, so a wrong R fails where the caller uses the value.
   */
  private[this] val structFields: Seq[ThriftStructField[Bound]] = Seq[ThriftStructField[Bound]](
    new ThriftStructField[Bound](StampField, _root_.scala.Some(StampFieldManifest), classOf[Bound]) {
      def getValue[R](struct: Bound): R = struct.stamp.asInstanceOf[R]
    },
    new ThriftStructField[Bound](TreeField, _root_.scala.Some(TreeFieldManifest), classOf[Bound]) {
      def getValue[R](struct: Bound): R = struct.tree.asInstanceOf[R]
    },
    new ThriftStructField[Bound](NsField, _root_.scala.Some(NsFieldManifest), classOf[Bound]) {
      def getValue[R](struct: Bound): R = struct.ns.asInstanceOf[R]
    }
  )

  override lazy val metaData: ThriftStructMetaData[Bound] =
    ThriftStructMetaData(this, structFields, fieldInfos, Nil, structAnnotations)

  /**
   * Bound has no required fields, so there is nothing to check.
   */
  def validate(_item: Bound): Unit = {
  }

  /**
   * Runs validateField on the three fields in declaration order and gathers every issue into one
   * list. An empty list means no issues were found.
   */
  def validateNewInstance(item: Bound): scala.Seq[com.twitter.scrooge.validation.Issue] = {
    val buf = scala.collection.mutable.ListBuffer.empty[com.twitter.scrooge.validation.Issue]
    buf ++= validateField(item.stamp)
    buf ++= validateField(item.tree)
    buf ++= validateField(item.ns)
    buf.toList
  }

  /**
   * Returns a copy of `original` with all fields considered to be
   * passthrough fields removed.
   */
  def withoutPassthroughFields(original: Bound): Bound =
    // Only the nested tree is stripped recursively; stamp and ns are carried over. This struct's
    // own passthrough map is dropped because the three-argument constructor supplies an empty map.
    new Immutable(
      stamp = original.stamp,
      tree = BoundTree.withoutPassthroughFields(original.tree),
      ns = original.ns
    )

  /**
   * Placeholder with a null stamp, an empty tree and ns set to "empty". Writing it omits field 1,
   * because write skips null fields.
   */
  lazy val unsafeEmpty: Bound =
    new Immutable(
      null.asInstanceOf[ByteBuffer],
      BoundTree.unsafeEmpty,
      "empty",
      TProtocols.NoPassthroughFields
    )

  /**
   * Builder with no base instance, so build throws unless all three slots are set.
   */
  def newBuilder(): StructBuilder[Bound] = new BoundStructBuilder(_root_.scala.None, fieldTypes)

  override def encode(_item: Bound, _oproto: TProtocol): Unit = {
    _item.write(_oproto)
  }

  /**
   * Attempts to read the struct from the input protocol and returns the
   * result.
   */
  override def decode(_iprot: TProtocol): Bound = _iprot match {
    // A LazyTProtocol takes the lazy path, which defers decoding the ns string. Any other protocol
    // decodes every field eagerly.
    case i: LazyTProtocol => decodeInternal(i, true)
    case i => decodeInternal(i, false)
  }

  /**
   * Decodes eagerly even when given a LazyTProtocol, so the result holds ns directly and keeps no
   * reference to the buffer.
   */
  private[thriftscala] def eagerDecode(_iprot: TProtocol): Bound =
    decodeInternal(_iprot, false)

  /**
   * Reads field headers until STOP, checking each wire type before dispatching by id. Ids 1-3 fill
   * the locals, and any other id is kept as a raw blob so that write can emit it again. A field
   * absent from the input stays null, and if an id repeats, the later value wins.
   */
  private[this] def decodeInternal(_iprot: TProtocol, lazily: Boolean): Bound = {
    var stamp: ByteBuffer = null
    var tree: BoundTree = null
    // offset within lazy protocol buffer of the length-delimited ns field
    var nsOffset: Int = -1
    var ns: String = null
    var _passthroughFields: Builder[(Short, TFieldBlob), ImmutableMap[Short, TFieldBlob]] = null
    var _done = false
    // The offset is taken before any field is read, so the lazy instance can later copy the
    // struct's exact byte range.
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
            TProtocols.validateFieldType(TType.STRING, _fieldType, "stamp")
            stamp = _iprot.readBinary()
          case 2 =>
            TProtocols.validateFieldType(TType.STRUCT, _fieldType, "tree")
            tree = BoundTree.decode(_iprot)
          case 3 =>
            TProtocols.validateFieldType(TType.STRING, _fieldType, "ns")
            // In lazy mode the string is skipped and only its buffer offset is recorded. nsOffset
            // stays -1 when field 3 is absent, which LazyImmutable reads as null.
            if (lazily) {
              nsOffset = _iprot.asInstanceOf[LazyTProtocol].offsetSkipString
            } else {
              ns = _iprot.readString()
            }
          case _ =>
            // The builder stays null until the first unknown field arrives, and a null builder
            // becomes NoPassthroughFields below.
            _passthroughFields = TProtocols.readPassthroughField(_iprot, _field, _passthroughFields)
        }
        _iprot.readFieldEnd()
      }
    }
    _iprot.readStructEnd()

    val _passthroughFieldsResult =
      if (_passthroughFields == null) TProtocols.NoPassthroughFields
      else _passthroughFields.result()

    // The lazy instance keeps the protocol, its backing buffer and the offsets before and after
    // the struct. With these it can decode ns later and copy the struct out verbatim.
    if (lazily) {
      val _lazyProt = _iprot.asInstanceOf[LazyTProtocol]
      new LazyImmutable(
        _lazyProt,
        _lazyProt.buffer,
        _start_offset,
        _lazyProt.offset,
        stamp,
        tree,
        nsOffset,
        _passthroughFieldsResult
      )
    } else
      new Immutable(
        stamp,
        tree,
        ns,
        _passthroughFieldsResult
      )
  }

  /**
   * Creates an eager instance with no passthrough fields. Null arguments are accepted, and write
   * simply omits them.
   */
  def apply(
    stamp: ByteBuffer,
    tree: BoundTree,
    ns: String
  ): Bound =
    new Immutable(
      stamp,
      tree,
      ns
    )

  /**
   * Always matches, so the pattern Bound(stamp, tree, ns) works on every instance, including ones
   * with null fields.
   */
  def unapply(_item: Bound): _root_.scala.Option[scala.Tuple3[ByteBuffer, BoundTree, String]] = _root_.scala.Some(_item.toTuple)


  /**
   * Codec view that delegates decode and metadata to Bound, so decoding through it can still yield
   * a lazy instance.
   */
  object Immutable extends ThriftStructCodec3[Bound] with Serializable {
    override def encode(_item: Bound, _oproto: TProtocol): Unit = { _item.write(_oproto) }
    override def decode(_iprot: TProtocol): Bound = Bound.decode(_iprot)
    override lazy val metaData: ThriftStructMetaData[Bound] = Bound.metaData
  }

  /**
   * The default read-only implementation of Bound.  You typically should not need to
   * directly reference this class; instead, use the Bound.apply method to construct
   * new instances.
   */
  class Immutable(
    val stamp: ByteBuffer,
    val tree: BoundTree,
    val ns: String,
    override val _passthroughFields: ImmutableMap[Short, TFieldBlob])
  extends Bound {
    /**
     * Convenience constructor that uses an empty passthrough map.
     */
    def this(
      stamp: ByteBuffer,
      tree: BoundTree,
      ns: String
    ) = this(
      stamp,
      tree,
      ns,
      Map.empty
    )
  }

  /**
   * This Immutable variant is used when lazy decoding Bound.
   */
  private[this] class LazyImmutable(
    _proto: LazyTProtocol,
    _buf: Array[Byte],
    _start_offset: Int,
    _end_offset: Int,
    val stamp: ByteBuffer,
    val tree: BoundTree,
    nsOffset: Int,
    override val _passthroughFields: ImmutableMap[Short, TFieldBlob])
  extends Bound {

    /**
     * When the target is a LazyTProtocol, the decoded bytes are copied in one block, passthrough
     * fields included, with no per-field encoding. Any other protocol goes through the trait's
     * write, which reads ns and so forces its decoding.
     */
    override def write(_oprot: TProtocol): Unit = {
      _oprot match {
        case i: LazyTProtocol => i.writeRaw(_buf, _start_offset, _end_offset - _start_offset)
        case _ => super.write(_oprot)
      }
    }

    /**
     * Decoded from the retained buffer on first access and then cached. An offset of -1 gives
     * null, matching the eager path for an absent field.
     */
    lazy val ns: String =
      if (nsOffset == -1)
        null
      else {
        _proto.decodeString(_buf, nsOffset)
      }

    /**
     * Cached after the first call. Computing it walks all three product elements, so it forces ns
     * to be decoded.
     */
    override lazy val hashCode: Int = super.hashCode()
  }
}

/**
 * Common interface for eager and lazy instances. copy, setField and unsetField each return a new
 * Immutable and leave this one unchanged.
 */
trait Bound
  extends ThriftStruct
  with scala.Product3[ByteBuffer, BoundTree, String]
  with ValidatingThriftStruct[Bound]
  with java.io.Serializable
{
  import Bound._

  def stamp: ByteBuffer
  def tree: BoundTree
  def ns: String

  /**
   * Unknown field ids kept from decoding or from setField. write appends them after the known
   * fields.
   */
  def _passthroughFields: ImmutableMap[Short, TFieldBlob] = Map.empty

  /**
   * These Product3 elements, in field-id order, are what equality, hashCode and toString walk.
   */
  def _1: ByteBuffer = stamp
  def _2: BoundTree = tree
  def _3: String = ns

  def toTuple: scala.Tuple3[ByteBuffer, BoundTree, String] =
    scala.Tuple3[ByteBuffer, BoundTree, String](stamp, tree, ns)

  /**
   * Gets a field value encoded as a binary blob using TCompactProtocol.  If the specified field
   * is present in the passthrough map, that value is returned.  Otherwise, if the specified field
   * is known and not null, then the field is serialized and returned.
   */
  def getFieldBlob(_fieldId: Short): _root_.scala.Option[TFieldBlob] = {
    // A passthrough entry takes precedence. Decoding never stores ids 1-3 there, because those ids
    // match the known cases.
    val passedthroughValue = _passthroughFields.get(_fieldId)
    if (passedthroughValue.isDefined) {
      passedthroughValue
    } else {
      val _protos = TProtocols()
      // Only the field value is serialized, with no field header, into a memory buffer starting at
      // 32 bytes. An unset field or an unknown id yields None.
      val _buff = new TMemoryBuffer(32)
      val _oprot = new TCompactProtocol(_buff)
      val _fieldOpt: _root_.scala.Option[TField] =
        _fieldId match {
          case 1 =>
            if (stamp ne null) {
              _oprot.writeBinary(stamp)
              _root_.scala.Some(Bound.StampField)
            } else {
              _root_.scala.None
            }
          case 2 =>
            if (tree ne null) {
              tree.write(_oprot)
              _root_.scala.Some(Bound.TreeField)
            } else {
              _root_.scala.None
            }
          case 3 =>
            if (ns ne null) {
              _oprot.writeString(ns)
              _root_.scala.Some(Bound.NsField)
            } else {
              _root_.scala.None
            }
          case _ => _root_.scala.None
        }
      if (_fieldOpt.isDefined) {
        // The blob wraps the buffer's backing array up to its written length.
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
    (ids flatMap { id => getFieldBlob(id) map { fieldBlob => (id, fieldBlob) } }).toMap

  /**
   * Sets a field using a TCompactProtocol-encoded binary blob.  If the field
   * is a known field, the blob is decoded and the resulting typed value is set.
   * If the field is unknown, the blob is added to the passthrough fields.
   */
  def setField(_blob: TFieldBlob): Bound = {
    // Decodes the blob through its own protocol and replaces only the matching field. An unknown
    // id adds a passthrough entry or replaces the existing entry for that id.
    val _protos = TProtocols()
    var stamp: ByteBuffer = this.stamp
    var tree: BoundTree = this.tree
    var ns: String = this.ns
    var _passthroughFields = this._passthroughFields
    val _iprot = _blob.read
    _blob.id match {
      case 1 =>
        stamp = _iprot.readBinary()
      case 2 =>
        tree = BoundTree.decode(_iprot)
      case 3 =>
        ns = _iprot.readString()
      case _ => _passthroughFields += ((_blob.id, _blob))
    }
    new Immutable(
      stamp,
      tree,
      ns,
      _passthroughFields
    )
  }

  /**
   * A known field is set to null; an unknown field is removed
   * from the passthroughFields map, if present.
   */
  def unsetField(_fieldId: Short): Bound = {
    // Known ids are set to null, so write will omit them. The passthrough entry for the given id
    // is removed whatever the id is.
    var stamp: ByteBuffer = this.stamp
    var tree: BoundTree = this.tree
    var ns: String = this.ns

    _fieldId match {
      case 1 =>
        stamp = null
      case 2 =>
        tree = null
      case 3 =>
        ns = null
      case _ =>
    }
    new Immutable(
      stamp,
      tree,
      ns,
      _passthroughFields - _fieldId
    )
  }

  def unsetStamp: Bound = unsetField(1)

  def unsetTree: Bound = unsetField(2)

  def unsetNs: Bound = unsetField(3)


  /**
   * Writes the fields in id order and skips nulls. It then passes the passthrough map to
   * finishWritingStruct to complete the struct.
   */
  override def write(_oprot: TProtocol): Unit = {
    Bound.validate(this)
    val _protos = TProtocols()
    _oprot.writeStructBegin(Struct)
    if (stamp ne null) {
      _oprot.writeFieldBegin(StampField)
      _oprot.writeBinary(stamp)
      _oprot.writeFieldEnd()
    }
    if (tree ne null) {
      _oprot.writeFieldBegin(TreeField)
      tree.write(_oprot)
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
   * Copy with named arguments: omitted arguments keep this instance's values, including
   * passthrough fields. The result is always an eager Immutable.
   */
  def copy(
    stamp: ByteBuffer = this.stamp,
    tree: BoundTree = this.tree,
    ns: String = this.ns,
    _passthroughFields: ImmutableMap[Short, TFieldBlob] = this._passthroughFields
  ): Bound =
    new Immutable(
      stamp,
      tree,
      ns,
      _passthroughFields
    )

  /**
   * Any Bound is comparable, so an eager and a lazy instance with the same values and passthrough
   * maps are equal.
   */
  override def canEqual(other: Any): Boolean = other.isInstanceOf[Bound]

  /**
   * Compares the three elements pairwise with ==. The stamp therefore compares by ByteBuffer
   * equality over the remaining bytes, and the tree by its own equals.
   */
  private[this] def _equals(other: Bound): Boolean =
    this.productArity == other.productArity &&
      this.productIterator.sameElements(other.productIterator) &&
      this._passthroughFields == other._passthroughFields

  override def equals(other: Any): Boolean =
    canEqual(other) && _equals(other.asInstanceOf[Bound])

  override def hashCode(): Int = _root_.scala.runtime.ScalaRunTime._hashCode(this)

  override def toString(): String = _root_.scala.runtime.ScalaRunTime._toString(this)


  override def productPrefix: String = "Bound"

  /**
   * Gets the codec for this object.  This is helpful for making generic
   * methods that operate on many types of thrift objects.
   */
  def _codec: ValidatingThriftStructCodec3[Bound] = Bound

  /**
   * Builder seeded with this instance, so build keeps every slot that is not set on the builder.
   */
  def newBuilder(): StructBuilder[Bound] = new BoundStructBuilder(_root_.scala.Some(this), fieldTypes)
}

/**
 * Builds Bound instances from field values; unset fields are taken from
 * `instance` when one is given.
 */
private[thriftscala] class BoundStructBuilder(
  instance: _root_.scala.Option[Bound],
  fieldTypes: IndexedSeq[ClassTag[_]])
extends StructBuilder[Bound](fieldTypes) {
  /**
   * fieldArray holds one slot per fieldTypes entry, where null means unset. With a base instance,
   * each null slot takes that instance's value: setting only slot 2 to "ns1" on a builder from
   * Bound(s, t, "a") yields Bound(s, t, "ns1"). Without a base instance, any null slot throws
   * InvalidFieldsException. Passthrough fields are not carried over in either case.
   */
  def build(): Bound = {
    val _fieldArray = fieldArray
    if (instance.isDefined) {
      val instanceValue = instance.get
      Bound(
        if (_fieldArray(0) == null) instanceValue.stamp else _fieldArray(0).asInstanceOf[ByteBuffer],
        if (_fieldArray(1) == null) instanceValue.tree else _fieldArray(1).asInstanceOf[BoundTree],
        if (_fieldArray(2) == null) instanceValue.ns else _fieldArray(2).asInstanceOf[String]
      )
    } else {
      if (_fieldArray.contains(null)) throw new _root_.com.twitter.scrooge.InvalidFieldsException(structBuildError("Bound"))
      Bound(
        _fieldArray(0).asInstanceOf[ByteBuffer],
        _fieldArray(1).asInstanceOf[BoundTree],
        _fieldArray(2).asInstanceOf[String]
      )
    }
  }
}
