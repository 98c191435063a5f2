/*
 * Defines a Thrift struct holding a root DelegateNode and a map from integer ids to DelegateNodes,
 * with a companion object that serves as its codec, metadata source and builder factory. Decoding
 * reads fields until STOP and dispatches on field id: 1 and 2 fill root and nodes, and any other
 * id is kept as a raw passthrough blob. Writing emits root, then nodes, then the passthrough
 * blobs, so unknown fields survive a decode/encode round trip. When decoded from a LazyTProtocol,
 * the instance also remembers its byte range so that writing it to another lazy protocol copies
 * those bytes directly. setField, unsetField and copy never mutate; each returns a new Immutable.
 */
package io.buoyant.namerd.iface.thriftscala

import com.twitter.scrooge.{
  LazyTProtocol, TFieldBlob, ThriftStruct, ThriftStructCodec3, ThriftStructFieldInfo,
  ThriftStructMetaData, StructBuilder, StructBuilderFactory,
  ThriftStructField, ValidatingThriftStruct, ValidatingThriftStructCodec3, InvalidFieldsException
}
import scala.reflect.{classTag, ClassTag}
import com.twitter.scrooge.internal.TProtocols
import com.twitter.scrooge.validation.Issue
import org.apache.thrift.protocol._
import org.apache.thrift.transport.TMemoryBuffer
import scala.collection.mutable.Builder
import scala.collection.immutable
import scala.collection.Map
import com.twitter.io.Buf

object DelegateTree extends ValidatingThriftStructCodec3[DelegateTree] with StructBuilderFactory[DelegateTree] {
  /**
   * Shared helper that readNodesValue and writeNodesValue use for map encoding.
   */
  private[this] val _protos: TProtocols = TProtocols()
  val Struct = new TStruct("DelegateTree")
  /**
   * Field ids 1 and 2 are what decodeInternal, getFieldBlob, setField and unsetField match on, so
   * they must stay in step with these declarations.
   */
  val RootField = new TField("root", TType.STRUCT, 1)
  val RootFieldManifest = manifest[DelegateNode]
  val NodesField = new TField("nodes", TType.MAP, 2)
  val NodesFieldManifest = manifest[Map[Int, DelegateNode]]

  /**
   * Both fields are declared non-optional, with an empty node and an empty map as defaults; only
   * the map entry carries key and value manifests (Int and DelegateNode).
   */
  lazy val fieldInfos: List[ThriftStructFieldInfo] = List(
    new ThriftStructFieldInfo(
      RootField,
      false,
      false,
      RootFieldManifest,
      _root_.scala.None,
      _root_.scala.None,
      immutable.Map.empty[String, String],
      immutable.Map.empty[String, String],
      _root_.scala.None,
      _root_.scala.Option(DelegateNode.unsafeEmpty)
    ),
    new ThriftStructFieldInfo(
      NodesField,
      false,
      false,
      NodesFieldManifest,
      _root_.scala.Some(manifest[Int]),
      _root_.scala.Some(manifest[DelegateNode]),
      immutable.Map.empty[String, String],
      immutable.Map.empty[String, String],
      _root_.scala.None,
      _root_.scala.Option(immutable.Map.empty[Int, DelegateNode])
    )
  )

  val structAnnotations: immutable.Map[String, String] =
    immutable.Map.empty[String, String]

  /**
   * Index order matches the builder's fieldArray: slot 0 holds root and slot 1 holds nodes, which
   * DelegateTreeStructBuilder.build relies on.
   */
  private val fieldTypes: IndexedSeq[ClassTag[_]] = IndexedSeq(
    classTag[DelegateNode],
    classTag[Map[_, _]]
  )

  /**
   * Field accessors for reflective metadata; getValue casts to whatever type the caller asks for,
   * so a wrong R only fails when the value is used.
   */
  private[this] val structFields: Seq[ThriftStructField[DelegateTree]] = Seq(
    new ThriftStructField[DelegateTree](
      RootField,
      _root_.scala.Some(RootFieldManifest),
      classOf[DelegateTree]) {
      def getValue[R](struct: DelegateTree) = struct.root.asInstanceOf[R]
    },
    new ThriftStructField[DelegateTree](
      NodesField,
      _root_.scala.Some(NodesFieldManifest),
      classOf[DelegateTree]) {
      def getValue[R](struct: DelegateTree) = struct.nodes.asInstanceOf[R]
    }
  )

  override lazy val metaData: ThriftStructMetaData[DelegateTree] = {
    ThriftStructMetaData(this, structFields, fieldInfos, Nil, structAnnotations)
  }

  /**
   * Performs no checks, yet write calls it first, so any rule added here runs on every encode.
   */
  def validate(_item: DelegateTree): _root_.scala.Unit = {}

  /**
   * Gathers issues for root first, then nodes, and returns them as one list; an empty list means
   * no issues were reported.
   */
  def validateNewInstance(item: DelegateTree): scala.Seq[com.twitter.scrooge.validation.Issue] = {
    val buf = scala.collection.mutable.ListBuffer.empty[com.twitter.scrooge.validation.Issue]
    buf ++= validateField(item.root)
    buf ++= validateField(item.nodes)
    buf.toList
  }

  /**
   * Rebuilds the tree with unknown fields dropped at every level: root and each map value are
   * stripped recursively, map keys are kept unchanged, and the two-argument constructor gives the
   * new top-level instance an empty passthrough map.
   */
  def withoutPassthroughFields(original: DelegateTree): DelegateTree =
    new Immutable(
      root =
        {
          val field = original.root
          io.buoyant.namerd.iface.thriftscala.DelegateNode.withoutPassthroughFields(field)
        },
      nodes =
        {
          val field = original.nodes
          field map { case (_1, _2) =>
            val _1_result = {
              val field = _1
              field
            }
            val _2_result = {
              val field = _2
              io.buoyant.namerd.iface.thriftscala.DelegateNode.withoutPassthroughFields(field)
            }
            (_1_result, _2_result)
          }
        }
    )

  /**
   * Placeholder instance built from the empty node and an empty map, with no passthrough fields.
   */
  lazy val unsafeEmpty: DelegateTree = {
    val root: DelegateNode = DelegateNode.unsafeEmpty
    val nodes: Map[Int, DelegateNode] = immutable.Map.empty[Int, DelegateNode]
    new Immutable(
      root,
      nodes,
      TProtocols.NoPassthroughFields
    )
  }

  def newBuilder(): com.twitter.scrooge.StructBuilder[DelegateTree] = new DelegateTreeStructBuilder(None, this.fieldTypes)

  override def encode(_item: DelegateTree, _oproto: TProtocol): _root_.scala.Unit = {
    _item.write(_oproto)
  }

  /**
   * Only a LazyTProtocol can report buffer offsets, so lazy decoding is chosen only for that
   * protocol type.
   */
  override def decode(_iprot: TProtocol): DelegateTree =
    _iprot match {
      case i: LazyTProtocol => decodeInternal(i, true)
      case i => decodeInternal(i, false)
    }

  private[thriftscala] def eagerDecode(_iprot: TProtocol): DelegateTree =
    decodeInternal(_iprot, false)

  /**
   * root starts as null and stays null if field 1 is absent, while nodes defaults to an empty map.
   * The passthrough builder is created only when the first unknown field appears, so structs with
   * no unknown fields allocate none.
   */
  private[this] def decodeInternal(_iprot: TProtocol, lazily: Boolean): DelegateTree = {
    var root: DelegateNode = null
    var nodes: Map[Int, DelegateNode] = immutable.Map.empty[Int, DelegateNode]
    var _passthroughFields: Builder[(Short, TFieldBlob), immutable.Map[Short, TFieldBlob]] = null
    var _done = false
    // The offset is captured before readStructBegin so that the saved range covers the whole
    // struct; -1 marks a non-lazy decode.
    val _start_offset = if (lazily) _iprot.asInstanceOf[LazyTProtocol].offset else -1

    _iprot.readStructBegin()
    do {
      val _field = _iprot.readFieldBegin()
      val _fieldType = _field.`type`
      if (_fieldType == TType.STOP) {
        _done = true
      } else {
        _field.id match {
          case 1 =>
            // The wire type is checked against the declared type before reading, so a mismatched
            // field is not read as the wrong kind of value.
            TProtocols.validateFieldType(TType.STRUCT, _fieldType, "root")
            root = DelegateNode.decode(_iprot)
          case 2 =>
            TProtocols.validateFieldType(TType.MAP, _fieldType, "nodes")
            nodes = readNodesValue(_iprot)
          case _ =>
            // Unknown ids are stored as raw blobs rather than skipped, so write can emit them
            // again.
            _passthroughFields = TProtocols.readPassthroughField(_iprot, _field, _passthroughFields)
        }
        _iprot.readFieldEnd()
      }
    } while (!_done)
    _iprot.readStructEnd()

    val _passthroughFieldsResult =
      // A null builder means no unknown field was seen, so the shared empty map is used instead.
      if (_passthroughFields eq null) TProtocols.NoPassthroughFields
      else _passthroughFields.result()
    if (lazily) {
      val _lazyProt = _iprot.asInstanceOf[LazyTProtocol]
      // The end offset is read after readStructEnd; for example, a start of 10 and an end of 58
      // gives a 48-byte range that can later be copied out verbatim.
      new LazyImmutable(
        _lazyProt,
        _lazyProt.buffer,
        _start_offset,
        _lazyProt.offset,
        root,
        nodes,
        _passthroughFieldsResult
      )
    } else {
      new Immutable(
        root,
        nodes,
        _passthroughFieldsResult
      )
    }
  }

  /**
   * nodes defaults to an empty map; root has no default and may be passed as null, in which case
   * write omits field 1.
   */
  def apply(
    root: DelegateNode,
    nodes: Map[Int, DelegateNode] = immutable.Map.empty[Int, DelegateNode]
  ): DelegateTree =
    new Immutable(
      root,
      nodes
    )

  def unapply(_item: DelegateTree): _root_.scala.Option[_root_.scala.Tuple2[DelegateNode, Map[Int, DelegateNode]]] =
    _root_.scala.Some(_item.toTuple)

  /**
   * Reads map keys as i32 and values as DelegateNode structs; decodeInternal and setField both use
   * it.
   */
  private[thriftscala] def readNodesValue(_iprot: TProtocol): Map[Int, DelegateNode] = {
    _protos.readMap(
      _iprot,
      TProtocols.readI32Fn,
      { _iprot: TProtocol =>
        DelegateNode.decode(_iprot)
      }
    )
  }

  /**
   * Declares I32 keys and STRUCT values in the map header, then writes each node through its own
   * write; used by write and getFieldBlob.
   */
  private def writeNodesValue(_oprot: TProtocol, _value: Map[Int, DelegateNode]): Unit = {
    _protos.writeMap(
      _oprot,
      _value,
      TType.I32,
      TProtocols.writeI32Fn,
      TType.STRUCT,
      { (proto: TProtocol, elem: DelegateNode) =>
        elem.write(proto)
      }
    )
  }

  /**
   * Codec view whose encode, decode and metadata all delegate to the outer companion.
   */
  object Immutable extends ThriftStructCodec3[DelegateTree] {
    override def encode(_item: DelegateTree, _oproto: TProtocol) { _item.write(_oproto) }
    override def decode(_iprot: TProtocol): DelegateTree = DelegateTree.decode(_iprot)
    override lazy val metaData: ThriftStructMetaData[DelegateTree] = DelegateTree.metaData
  }

/**
 * The default read-only implementation of DelegateTree.  You typically should not need to
 * directly reference this class; consider using the companion object's `apply` method
 * to create a new instance.
 */
  class Immutable(
    val root: DelegateNode,
    val nodes: Map[Int, DelegateNode],
    override val _passthroughFields: immutable.Map[Short, TFieldBlob])
  extends DelegateTree {
    /**
     * Convenience constructor that starts with no passthrough fields.
     */
    def this(
      root: DelegateNode,
      nodes: Map[Int, DelegateNode] = immutable.Map.empty[Int, DelegateNode]
    ) = this(
      root,
      nodes,
      immutable.Map.empty[Short, TFieldBlob]
    )
  }

  /**
   * Variant used when the DelegateTree was decoded with a LazyTProtocol. It keeps the
   * original encoded bytes so they can be written back unchanged.
   */
  private[this] class LazyImmutable(
    _proto: LazyTProtocol,
    _buf: Array[Byte],
    _start_offset: Int,
    _end_offset: Int,
    val root: DelegateNode,
    val nodes: Map[Int, DelegateNode],
    override val _passthroughFields: immutable.Map[Short, TFieldBlob])
  extends DelegateTree {

    /**
     * Override the super hash code to memoize it.
     */
    override lazy val hashCode: Int = super.hashCode

    /**
     * Writes the originally decoded bytes verbatim when the target protocol is lazy,
     * otherwise encodes the fields normally.
     */
    override def write(_oprot: TProtocol): Unit = {
      _oprot match {
        case i: LazyTProtocol =>
          // Copies exactly end minus start bytes, so the output holds the struct as it was
          // originally received, including any unknown fields.
          i.writeRaw(_buf, _start_offset, _end_offset - _start_offset)
        case _ =>
          super.write(_oprot)
      }
    }
  }
}

trait DelegateTree
  extends ThriftStruct
  with _root_.scala.Product2[DelegateNode, Map[Int, DelegateNode]]
  with ValidatingThriftStruct[DelegateTree]
  with java.io.Serializable
{
  def root: DelegateNode
  def nodes: Map[Int, DelegateNode]

  /**
   * Empty by default; Immutable and LazyImmutable override it with the map they were built with.
   */
  def _passthroughFields: immutable.Map[Short, TFieldBlob] = immutable.Map.empty

  def _1: DelegateNode = root
  def _2: Map[Int, DelegateNode] = nodes

  def toTuple: _root_.scala.Tuple2[DelegateNode, Map[Int, DelegateNode]] = (
    root,
    nodes
  )

  /**
   * Gets a field value encoded as a binary blob using TCompactProtocol.  If the specified field
   * is present in the passthrough map, that value is returned.  Otherwise, if the specified field
   * is known and not optional and set to None, then the field is serialized and returned.
   */
  def getFieldBlob(_fieldId: Short): _root_.scala.Option[TFieldBlob] = {
    // A stored passthrough blob for the id takes precedence over the known fields.
    val passedthroughValue = _passthroughFields.get(_fieldId)
    if (passedthroughValue.isDefined) {
      passedthroughValue
    } else {
      val _protos = TProtocols()
      // Growable in-memory buffer for encoding a single field value in compact form.
      val _buff = new TMemoryBuffer(32)
      val _oprot = new TCompactProtocol(_buff)

      val _fieldOpt: _root_.scala.Option[TField] = _fieldId match {
        case 1 =>
          // A null root yields None rather than an empty blob.
          if (root ne null) {
            root.write(_oprot)
            _root_.scala.Some(DelegateTree.RootField)
          } else {
            _root_.scala.None
          }
        case 2 =>
          if (nodes ne null) {
            DelegateTree.writeNodesValue(_oprot, nodes)
            _root_.scala.Some(DelegateTree.NodesField)
          } else {
            _root_.scala.None
          }
        case _ => _root_.scala.None
      }
      if (_fieldOpt.isDefined) {
        // The blob covers only the bytes written so far (offset 0 through length), not the
        // buffer's whole backing array.
        _root_.scala.Some(TFieldBlob(_fieldOpt.get, Buf.ByteArray.Owned(_buff.getArray, 0, _buff.length)))
      } else {
        _root_.scala.None
      }
    }
  }

  /**
   * Collects TCompactProtocol-encoded field values according to `getFieldBlob` into a map.
   */
  def getFieldBlobs(ids: TraversableOnce[Short]): immutable.Map[Short, TFieldBlob] =
    (ids flatMap { id => getFieldBlob(id) map { fieldBlob => (id, fieldBlob) } }).toMap

  /**
   * Sets a field using a TCompactProtocol-encoded binary blob.  If the field is a known
   * field, the blob is decoded and the field is set to the decoded value.  If the field
   * is unknown and passthrough fields are enabled, then the blob will be stored in
   * _passthroughFields.
   */
  def setField(_blob: TFieldBlob): DelegateTree = {
    val _protos = TProtocols()
    var root: DelegateNode = this.root
    var nodes: Map[Int, DelegateNode] = this.nodes
    var _passthroughFields = this._passthroughFields
    // The blob's own reader yields a protocol positioned at the encoded value.
    val _iprot = _blob.read
    _blob.id match {
      case 1 =>
        root = DelegateNode.decode(_iprot)
      case 2 =>
        nodes = DelegateTree.readNodesValue(_iprot)
      // Since this is a map, a blob with an id already stored replaces the earlier one.
      case _ => _passthroughFields += ((_blob.id, _blob))
    }
    new DelegateTree.Immutable(
      root,
      nodes,
      _passthroughFields
    )
  }

  /**
   * If the specified field is optional, it is set to None.  Otherwise, if the field is
   * known, it is reverted to its default value; if the field is unknown, it is removed
   * from the passthroughFields map, if present.
   */
  def unsetField(_fieldId: Short): DelegateTree = {
    var root: DelegateNode = this.root
    var nodes: Map[Int, DelegateNode] = this.nodes

    // Unsetting root makes it null, so write skips field 1; unsetting nodes restores an empty map,
    // which is still written. Any passthrough entry under the same id is removed in every case.
    _fieldId match {
      case 1 =>
        root = null
      case 2 =>
        nodes = immutable.Map.empty[Int, DelegateNode]
      case _ =>
    }
    new DelegateTree.Immutable(
      root,
      nodes,
      _passthroughFields - _fieldId
    )
  }

  def unsetRoot: DelegateTree = unsetField(1)

  def unsetNodes: DelegateTree = unsetField(2)

  /**
   * Fields are written in id order and null ones are skipped; stored passthrough blobs are handed
   * to finishWritingStruct after the known fields.
   */
  override def write(_oprot: TProtocol): _root_.scala.Unit = {
    DelegateTree.validate(this)
    val _protos = TProtocols()
    _oprot.writeStructBegin(DelegateTree.Struct)
    if (root ne null) {
      _oprot.writeFieldBegin(DelegateTree.RootField)
      root.write(_oprot)
      _oprot.writeFieldEnd()
    }
    if (nodes ne null) {
      _oprot.writeFieldBegin(DelegateTree.NodesField)
      DelegateTree.writeNodesValue(_oprot, nodes)
      _oprot.writeFieldEnd()
    }
    TProtocols.finishWritingStruct(_oprot, _passthroughFields)
  }

  /**
   * Every argument defaults to the current value, so a call changes only the fields that are
   * named.
   */
  def copy(
    root: DelegateNode = this.root,
    nodes: Map[Int, DelegateNode] = this.nodes,
    _passthroughFields: immutable.Map[Short, TFieldBlob] = this._passthroughFields
  ): DelegateTree =
    new DelegateTree.Immutable(
      root,
      nodes,
      _passthroughFields
    )

  override def canEqual(other: Any): Boolean = other.isInstanceOf[DelegateTree]

  /**
   * Passthrough maps take part in equality, so two trees with the same root and nodes but
   * different unknown fields compare as unequal.
   */
  private[this] def _equals(other: DelegateTree): Boolean =
      this.productArity == other.productArity &&
      this.productIterator.sameElements(other.productIterator) &&
      this._passthroughFields == other._passthroughFields

  override def equals(other: Any): Boolean =
    canEqual(other) && _equals(other.asInstanceOf[DelegateTree])

  /**
   * Hashes the product elements only (root and nodes), leaving out passthrough fields; equal trees
   * still get equal hashes.
   */
  override def hashCode(): Int = {
    _root_.scala.runtime.ScalaRunTime._hashCode(this)
  }

  override def toString(): String = _root_.scala.runtime.ScalaRunTime._toString(this)

  override def productPrefix: String = "DelegateTree"

  def _codec: ValidatingThriftStructCodec3[DelegateTree] = DelegateTree

  def newBuilder(): StructBuilder[DelegateTree] = new DelegateTreeStructBuilder(_root_.scala.Some(this), DelegateTree.fieldTypes)
}

/**
 * Starts from an existing instance when one is given, otherwise from nothing.
 */
private[thriftscala] class DelegateTreeStructBuilder(instance: Option[DelegateTree], fieldTypes: IndexedSeq[ClassTag[_]])
  extends StructBuilder[DelegateTree](fieldTypes) {

  /**
   * Slots that were never set hold null. When an instance is given, a null slot falls back to that
   * instance's value; without one, any null slot throws InvalidFieldsException.
   */
  def build(): DelegateTree = {
    val _fieldArray = fieldArray
    if (instance.isDefined) {
      val instanceValue = instance.get
      DelegateTree(
        if (_fieldArray(0) != null) _fieldArray(0).asInstanceOf[DelegateNode] else instanceValue.root,
        if (_fieldArray(1) != null) _fieldArray(1).asInstanceOf[Map[Int, DelegateNode]] else instanceValue.nodes
      )
    } else {
      if (_fieldArray.contains(null))
        throw new InvalidFieldsException(structBuildError("DelegateTree"))
      DelegateTree(
        _fieldArray(0).asInstanceOf[DelegateNode],
        _fieldArray(1).asInstanceOf[Map[Int, DelegateNode]]
      )
    }
  }
}
