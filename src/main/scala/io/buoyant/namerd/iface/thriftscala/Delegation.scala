/*
 * Converts a Thrift struct with three fields (a binary stamp with id 1, a DelegateTree with id 2
 * and a string ns with id 3) between its wire form and Scala values. The companion object holds
 * the field descriptors and metadata and decodes from a TProtocol: plain protocols yield an eager
 * Immutable, while a LazyTProtocol yields a LazyImmutable that keeps its byte range and decodes ns
 * on demand. Encoding always goes through the instance's write. The trait's editing methods
 * (setField, unsetField, copy) return new Immutable values rather than changing the receiver.
 * Field ids the struct does not know are kept as passthrough fields and written back after the
 * known ones.
 */
package io.buoyant.namerd.iface.thriftscala

import com.twitter.io.Buf
import com.twitter.scrooge.{
  InvalidFieldsException, LazyTProtocol, StructBuilder, StructBuilderFactory,
  TFieldBlob, ThriftStruct, ThriftStructCodec3, ThriftStructField,
  ThriftStructFieldInfo, ThriftStructMetaData, ValidatingThriftStruct, ValidatingThriftStructCodec3
}
import com.twitter.scrooge.internal.TProtocols
import com.twitter.scrooge.validation.Issue
import java.nio.ByteBuffer
import org.apache.thrift.protocol._
import org.apache.thrift.transport.TMemoryBuffer
import scala.collection.immutable.{Map => ImmutableMap}
import scala.collection.mutable.Builder
import scala.reflect.{ClassTag, classTag}


/**
 * Serves as both the validating codec and the builder factory, so every decode, encode and builder
 * path for Delegation starts here.
 */
object Delegation extends ValidatingThriftStructCodec3[Delegation] with StructBuilderFactory[Delegation] {
  private[this] val _protos: TProtocols = TProtocols()

  /**
   * Struct name passed to writeStructBegin in write.
   */
  val Struct: TStruct = new TStruct("Delegation")

  /**
   * Field descriptors pair each name with its wire type and id; decodeInternal matches on the same
   * ids 1, 2 and 3, and write and getFieldBlob reuse these objects when emitting a field.
   */
  val StampField: TField = new TField("stamp", TType.STRING, 1)
  val StampFieldManifest: Manifest[ByteBuffer] = manifest[ByteBuffer]

  val TreeField: TField = new TField("tree", TType.STRUCT, 2)
  val TreeFieldManifest: Manifest[DelegateTree] = manifest[DelegateTree]

  val NsField: TField = new TField("ns", TType.STRING, 3)
  val NsFieldManifest: Manifest[String] = manifest[String]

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
      _root_.scala.Option(null.asInstanceOf[ByteBuffer])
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
      _root_.scala.Option(DelegateTree.unsafeEmpty)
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
   * Class tags in field-id order; the builder's slots 0, 1 and 2 follow this order, and build
   * casts each slot to the matching type.
   */
  private val fieldTypes: IndexedSeq[ClassTag[_]] = IndexedSeq[ClassTag[_]](
    classTag[ByteBuffer],
    classTag[DelegateTree],
    classTag[String]
  )

  /**
   * Accessors for the metadata, listed in the same order as fieldInfos; each getValue reads one
   * field and casts it to whatever type the caller asks for.
   */
  private[this] val structFields: Seq[ThriftStructField[Delegation]] = Seq[ThriftStructField[Delegation]](
        new ThriftStructField[Delegation](
          StampField,
          _root_.scala.Some(StampFieldManifest),
          classOf[Delegation]) {
          // The cast is unchecked under erasure, so asking for the wrong R fails only where the
          // caller uses the value.
          def getValue[R](struct: Delegation): R = struct.stamp.asInstanceOf[R]
        },
        new ThriftStructField[Delegation](
          TreeField,
          _root_.scala.Some(TreeFieldManifest),
          classOf[Delegation]) {
          def getValue[R](struct: Delegation): R = struct.tree.asInstanceOf[R]
        },
        new ThriftStructField[Delegation](
          NsField,
          _root_.scala.Some(NsFieldManifest),
          classOf[Delegation]) {
          def getValue[R](struct: Delegation): R = struct.ns.asInstanceOf[R]
        }
  )

  /**
   * Lazy, so the field lists already exist when the metadata is first built; Immutable.metaData
   * points back to this same value.
   */
  override lazy val metaData: ThriftStructMetaData[Delegation] =
    ThriftStructMetaData(this, structFields, fieldInfos, Nil, structAnnotations)

  /**
   * Accepts every instance; write calls it before serializing anything.
   */
  def validate(_item: Delegation): _root_.scala.Unit = {}

  /**
   * Gathers the issues reported for stamp, tree and ns, in that order, into one list; the list is
   * empty when none are reported.
   */
  def validateNewInstance(item: Delegation): scala.Seq[Issue] = {
    val buf = scala.collection.mutable.ListBuffer.empty[Issue]
    buf ++= validateField(item.stamp)
    buf ++= validateField(item.tree)
    buf ++= validateField(item.ns)
    buf.toList
  }

  /**
   * Rebuilds with the three-argument constructor, which gives an empty passthrough map, and strips
   * the nested tree through DelegateTree as well; stamp and ns are passed through by reference.
   */
  def withoutPassthroughFields(original: Delegation): Delegation =
    new Immutable(
      stamp =
        {
          val field = original.stamp
          field
        },
      tree =
        {
          val field = original.tree
          DelegateTree.withoutPassthroughFields(field)
        },
      ns =
        {
          val field = original.ns
          field
        }
    )

  /**
   * The default instance of Delegation, whose fields are all default values.
   */
  lazy val unsafeEmpty: Delegation = {
    // These match the defaults listed in fieldInfos: no stamp, the empty DelegateTree, and the
    // literal "empty" for ns.
    val stamp: ByteBuffer = null
    val tree: DelegateTree = DelegateTree.unsafeEmpty
    val ns: String = "empty"
    new Immutable(
      stamp,
      tree,
      ns,
      TProtocols.NoPassthroughFields
    )
  }

  /**
   * A fresh builder with no base instance, so build throws unless all three slots have been set.
   */
  def newBuilder(): StructBuilder[Delegation] = new DelegationStructBuilder(_root_.scala.None, fieldTypes)

  /**
   * A separate codec value that uses the same write, decode and metadata as the companion.
   */
  object Immutable extends ThriftStructCodec3[Delegation] {
    override def encode(_item: Delegation, _oproto: TProtocol): _root_.scala.Unit = { _item.write(_oproto) }
    override def decode(_iprot: TProtocol): Delegation = Delegation.decode(_iprot)
    override lazy val metaData: ThriftStructMetaData[Delegation] = Delegation.metaData
  }

  /**
   * The default read-only implementation of Delegation.  You typically should not need to
   * directly reference this class; instead, use the Delegation.apply method to construct
   * new instances.
   */
  class Immutable(
    val stamp: ByteBuffer,
    val tree: DelegateTree,
    val ns: String,
    override val _passthroughFields: ImmutableMap[Short, TFieldBlob])
  extends Delegation {
    /**
     * Convenience constructor for values with no unknown fields.
     */
    def this(
      stamp: ByteBuffer,
      tree: DelegateTree,
      ns: String
    ) = this(
      stamp,
      tree,
      ns,
      ImmutableMap.empty
    )
  }

  /**
   * Immutable decoded from a LazyTProtocol: the ns string is decoded lazily
   * from the backing buffer, and the raw bytes are written back unchanged
   * when written to a LazyTProtocol.
   */
  private[this] class LazyImmutable(
      _proto: LazyTProtocol,
      _buf: Array[Byte],
      _start_offset: Int,
      _end_offset: Int,
      val stamp: ByteBuffer,
      val tree: DelegateTree,
      nsOffset: Int,
      override val _passthroughFields: ImmutableMap[Short, TFieldBlob])
    extends Delegation {

    /**
     * A LazyTProtocol gets the exact bytes that were decoded, copied from the buffer between the
     * two saved offsets; any other protocol gets the field-by-field write from the trait, which
     * forces ns to be decoded.
     */
    override def write(_oprot: TProtocol): _root_.scala.Unit = {
      _oprot match {
        case i: LazyTProtocol => i.writeRaw(_buf, _start_offset, _end_offset - _start_offset)
        case _ => super.write(_oprot) // Use the eagerly deserialized version
      }
    }

    /**
     * Decoded at most once, on first access; -1 means field 3 never appeared, so ns is null rather
     * than the "empty" default.
     */
    lazy val ns: String =
      if (nsOffset == -1)
        null
      else {
        _proto.decodeString(_buf, nsOffset)
      }

    /**
     * Caches the product-based hash, so reading it more than once decodes ns only once.
     */
    override lazy val hashCode: Int = super.hashCode
  }

  override def encode(_item: Delegation, _oproto: TProtocol): _root_.scala.Unit = {
    _item.write(_oproto)
  }

  /**
   * The protocol's runtime type picks the path: a LazyTProtocol produces a LazyImmutable, and
   * anything else an Immutable.
   */
  override def decode(_iprot: TProtocol): Delegation = {
    if (_iprot.isInstanceOf[LazyTProtocol]) {
      decodeInternal(_iprot, true)
    } else {
      decodeInternal(_iprot, false)
    }
  }

  /**
   * No matter the protocol is LazyTProtocol or not, we force decode everything eagerly.
   */
  private[thriftscala] def eagerDecode(_iprot: TProtocol): Delegation = decodeInternal(_iprot, false)

  /**
   * Reads fields until a STOP marker and fills locals. A field id seen twice keeps its last value,
   * and fields that never appear stay null, not the defaults in fieldInfos.
   */
  private[this] def decodeInternal(_iprot: TProtocol, lazily: Boolean): Delegation = {
    var stamp: ByteBuffer = null
    var tree: DelegateTree = null
    // Only used when lazily is true; -1 stands for "ns absent".
    var nsOffset: Int = -1
    var ns: String = null

    // Stays null until the first unknown field, so structs with only known fields never allocate a
    // map builder.
    var _passthroughFields: Builder[(Short, TFieldBlob), ImmutableMap[Short, TFieldBlob]] = null
    var _done = false
    // Taken before readStructBegin, so the saved byte range covers the whole struct including its
    // header.
    val _start_offset = if (lazily) _iprot.asInstanceOf[LazyTProtocol].offset else -1

    _iprot.readStructBegin()
    do {
      val _field = _iprot.readFieldBegin()
      val _fieldType = _field.`type`
      // STOP ends the loop; in this case readFieldEnd is not called.
      if (_fieldType == TType.STOP) {
        _done = true
      } else {
        // Each known id first checks the wire type against the declared one before reading the
        // value.
        _field.id match {
          case 1 =>
            TProtocols.validateFieldType(TType.STRING, _fieldType, "stamp")
            stamp = _iprot.readBinary()
          case 2 =>
            TProtocols.validateFieldType(TType.STRUCT, _fieldType, "tree")
            tree = DelegateTree.decode(_iprot)
          case 3 =>
            TProtocols.validateFieldType(TType.STRING, _fieldType, "ns")
            // The lazy path only records where the string starts and moves past it; stamp and tree
            // are decoded eagerly on both paths.
            if (lazily) {
              nsOffset = _iprot.asInstanceOf[LazyTProtocol].offsetSkipString()
            } else {
              ns = _iprot.readString()
            }
          // Unknown ids are read as raw blobs and kept so they can be written back unchanged.
          case _ =>
            _passthroughFields = TProtocols.readPassthroughField(_iprot, _field, _passthroughFields)
        }
        _iprot.readFieldEnd()
      }
    } while (!_done)
    _iprot.readStructEnd()

    // Falls back to the shared empty map when no unknown field was seen.
    val _passthroughFieldsResult =
      if (_passthroughFields eq null) TProtocols.NoPassthroughFields
      else _passthroughFields.result()
    // After readStructEnd the protocol offset marks the struct's end, so start and end give the
    // bytes LazyImmutable writes back.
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
    } else {
      new Immutable(
        stamp,
        tree,
        ns,
        _passthroughFieldsResult
      )
    }
  }

  /**
   * Builds an Immutable with no passthrough fields; null arguments are stored as given.
   */
  def apply(
    stamp: ByteBuffer,
    tree: DelegateTree,
    ns: String
  ): Delegation = new Immutable(
    stamp,
    tree,
    ns
  )

  /**
   * Always matches; passthrough fields are not part of the extracted tuple.
   */
  def unapply(_item: Delegation): _root_.scala.Option[(ByteBuffer, DelegateTree, String)] = _root_.scala.Some(_item.toTuple)
}


/**
 * The product view (_1 to _3) drives equals, hashCode and toString, so those see only the three
 * known fields unless a method adds more.
 */
trait Delegation
  extends ThriftStruct
  with _root_.scala.Product3[ByteBuffer, DelegateTree, String]
  with ValidatingThriftStruct[Delegation]
  with java.io.Serializable
{
  def stamp: ByteBuffer
  def tree: DelegateTree
  def ns: String

  /**
   * Empty unless an implementation overrides it; Immutable and LazyImmutable do so with the map
   * given to them.
   */
  def _passthroughFields: ImmutableMap[Short, TFieldBlob] = ImmutableMap.empty

  def _1: ByteBuffer = stamp
  def _2: DelegateTree = tree
  def _3: String = ns

  def toTuple: (ByteBuffer, DelegateTree, String) = (
    stamp,
    tree,
    ns
  )

  /**
   * Gets a field value encoded as a binary blob using TCompactProtocol.  If the specified field
   * is present in the passthrough map, that value is returned.  Otherwise, if the specified field
   * is known and not optional and set to None, then the field is serialized and returned.
   */
  def getFieldBlob(_fieldId: Short): _root_.scala.Option[TFieldBlob] = {
    // A stored blob for the id wins, even when the id is one of the known fields.
    val passedthroughValue = _passthroughFields.get(_fieldId)
    if (passedthroughValue.isDefined) {
      passedthroughValue
    } else {
      val _protos = TProtocols()
      // 32 is only the starting size; the memory buffer grows while the field is written.
      val _buff = new TMemoryBuffer(32)
      val _oprot = new TCompactProtocol(_buff)

      val _fieldOpt: _root_.scala.Option[TField] = _fieldId match {
        case 1 =>
          // A null field yields None rather than an encoded blob, so getFieldBlobs leaves such ids
          // out of its map.
          if (stamp ne null) {
            _oprot.writeBinary(stamp)
            _root_.scala.Some(Delegation.StampField)
          } else {
            _root_.scala.None
          }
        case 2 =>
          if (tree ne null) {
            tree.write(_oprot)
            _root_.scala.Some(Delegation.TreeField)
          } else {
            _root_.scala.None
          }
        case 3 =>
          if (ns ne null) {
            _oprot.writeString(ns)
            _root_.scala.Some(Delegation.NsField)
          } else {
            _root_.scala.None
          }
        case _ => _root_.scala.None
      }
      // The blob wraps the first length bytes of the buffer's backing array, which may be larger
      // than the data written.
      if (_fieldOpt.isDefined) {
        _root_.scala.Some(new TFieldBlob(_fieldOpt.get, Buf.ByteArray.Owned(_buff.getArray, 0, _buff.length)))
      } else {
        _root_.scala.None
      }
    }
  }

  /**
   * Collects TCompactProtocol-encoded field values according to `getFieldBlob` into a map.
   */
  def getFieldBlobs(ids: TraversableOnce[Short]): ImmutableMap[Short, TFieldBlob] =
    (ids.flatMap { id => getFieldBlob(id).map { fieldBlob => (id, fieldBlob) } }).toMap

  /**
   * Sets a field using a TCompactProtocol-encoded binary blob.  If the field is a known
   * field, the blob is decoded and the field is set to the decoded value.  If the field
   * is unknown and passthrough fields are enabled, then the blob will be stored in
   * _passthroughFields.
   */
  def setField(_blob: TFieldBlob): Delegation = {
    // Starts from the current values, replaces only the field named by the blob's id, and decodes
    // the blob's bytes in its own protocol.
    val _protos = TProtocols()
    var stamp: ByteBuffer = this.stamp
    var tree: DelegateTree = this.tree
    var ns: String = this.ns
    var _passthroughFields = this._passthroughFields
    val _iprot = _blob.read
    _blob.id match {
      case 1 =>
        stamp = _iprot.readBinary()
      case 2 =>
        tree = DelegateTree.decode(_iprot)
      case 3 =>
        ns = _iprot.readString()
      // For an unknown id the blob is added to the passthrough map, replacing any earlier blob
      // with the same id.
      case _ => _passthroughFields += (_blob.id -> _blob)
    }
    new Delegation.Immutable(
      stamp,
      tree,
      ns,
      _passthroughFields
    )
  }

  /**
   * If the specified field is optional, it is set to None.  Otherwise, if the field is
   * known, it is reverted to its default value; if the field is unknown, it is removed
   * from the passthroughFields map, if present.
   */
  def unsetField(_fieldId: Short): Delegation = {
    // A known id is reset to null, which write then leaves out entirely; for example unsetField(3)
    // gives ns = null, so field 3 disappears from the encoded struct.
    var stamp: ByteBuffer = this.stamp
    var tree: DelegateTree = this.tree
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
    // The id is also dropped from the passthrough map, which changes nothing when it is absent
    // there.
    new Delegation.Immutable(
      stamp,
      tree,
      ns,
      _passthroughFields - _fieldId
    )
  }

  /**
   * If the specified field is optional, it is set to None.  Otherwise, if the field is
   * known, it is reverted to its default value; if the field is unknown, it is removed
   * from the passthroughFields map, if present.
   */
  def unsetStamp: Delegation = unsetField(1)

  def unsetTree: Delegation = unsetField(2)

  def unsetNs: Delegation = unsetField(3)


  override def write(_oprot: TProtocol): _root_.scala.Unit = {
    Delegation.validate(this)
    val _protos = TProtocols()
    _oprot.writeStructBegin(Delegation.Struct)
    // Fields are written in id order, and a null field is left out rather than written empty.
    if (stamp ne null) {
      _oprot.writeFieldBegin(Delegation.StampField)
      _oprot.writeBinary(stamp)
      _oprot.writeFieldEnd()
    }
    if (tree ne null) {
      _oprot.writeFieldBegin(Delegation.TreeField)
      tree.write(_oprot)
      _oprot.writeFieldEnd()
    }
    if (ns ne null) {
      _oprot.writeFieldBegin(Delegation.NsField)
      _oprot.writeString(ns)
      _oprot.writeFieldEnd()
    }
    // Unknown fields kept from decoding or setField are written after the known ones, and the
    // struct is then closed.
    TProtocols.finishWritingStruct(_oprot, _passthroughFields)
  }

  /**
   * Always builds an Immutable, so copying a LazyImmutable decodes ns and drops the link to its
   * raw bytes.
   */
  def copy(
    stamp: ByteBuffer = this.stamp,
    tree: DelegateTree = this.tree,
    ns: String = this.ns,
    _passthroughFields: ImmutableMap[Short, TFieldBlob] = this._passthroughFields
  ): Delegation =
    new Delegation.Immutable(
      stamp,
      tree,
      ns,
      _passthroughFields
    )

  override def canEqual(other: Any): Boolean = other.isInstanceOf[Delegation]

  /**
   * Compares the three fields in order (ByteBuffer compares its remaining bytes) and then the
   * passthrough maps, so two values that differ only in unknown fields are not equal.
   */
  private[this] def _equals(other: Delegation): Boolean =
      this.productArity == other.productArity &&
      this.productIterator.sameElements(other.productIterator) &&
      this._passthroughFields == other._passthroughFields

  override def equals(other: Any): Boolean =
    canEqual(other) && _equals(other.asInstanceOf[Delegation])

  /**
   * Hashes the product elements only; this agrees with equals, because equal values always have
   * equal fields.
   */
  override def hashCode(): Int = {
    _root_.scala.runtime.ScalaRunTime._hashCode(this)
  }

  override def toString(): String = _root_.scala.runtime.ScalaRunTime._toString(this)

  override def productPrefix: String = "Delegation"

  /**
   * Each instance reports the companion object as its codec.
   */
  def _codec: ValidatingThriftStructCodec3[Delegation] = Delegation

  /**
   * A builder seeded with this instance, so slots left unset keep this instance's values.
   */
  def newBuilder(): StructBuilder[Delegation] = new DelegationStructBuilder(_root_.scala.Some(this), Delegation.fieldTypes)
}


/**
 * The slots in fieldArray are indexed 0, 1 and 2 for stamp, tree and ns, matching fieldTypes.
 */
private[thriftscala] class DelegationStructBuilder(instance: _root_.scala.Option[Delegation], fieldTypes: IndexedSeq[ClassTag[_]])
    extends StructBuilder[Delegation](fieldTypes) {

  /**
   * With a base instance, each slot left null falls back to that instance's field. Without one,
   * any null slot makes build throw InvalidFieldsException.
   */
  def build(): Delegation = {
    val _fieldArray = fieldArray
    if (instance.isDefined) {
      val instanceValue: Delegation = instance.get
      // A slot holding null cannot be told apart from a slot never set, so a builder seeded with
      // an instance cannot change a field to null this way.
      Delegation(
        if (_fieldArray(0) == null) instanceValue.stamp else _fieldArray(0).asInstanceOf[ByteBuffer],
        if (_fieldArray(1) == null) instanceValue.tree else _fieldArray(1).asInstanceOf[DelegateTree],
        if (_fieldArray(2) == null) instanceValue.ns else _fieldArray(2).asInstanceOf[String]
      )
    } else {
      // Checks all three slots before building, so a partly filled builder fails here before any
      // cast or constructor runs.
      if (genericArrayOps(_fieldArray).contains(null)) throw new InvalidFieldsException(structBuildError("Delegation"))
      Delegation(
        _fieldArray(0).asInstanceOf[ByteBuffer],
        _fieldArray(1).asInstanceOf[DelegateTree],
        _fieldArray(2).asInstanceOf[String]
      )
    }
  }
}
