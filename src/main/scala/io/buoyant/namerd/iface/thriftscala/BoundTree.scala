package io.buoyant.namerd.iface.thriftscala

import com.twitter.io.Buf
import com.twitter.scrooge.{
  LazyTProtocol, TFieldBlob, ThriftStruct, ThriftStructCodec3, ThriftStructField, ThriftStructFieldInfo, ThriftStructMetaData, ValidatingThriftStruct, ValidatingThriftStructCodec3, StructBuilder, StructBuilderFactory}
import com.twitter.scrooge.internal.TProtocols
import org.apache.thrift.protocol._
import org.apache.thrift.transport.TMemoryBuffer
import scala.collection.Map
import scala.collection.immutable.{Map => immutableMap}
import scala.collection.mutable.Builder
import scala.reflect.{ClassTag, classTag}

object BoundTree extends ValidatingThriftStructCodec3[BoundTree] with StructBuilderFactory[BoundTree] {
  private[this] val _protos: TProtocols = TProtocols()

  val Struct: TStruct = new TStruct("BoundTree")
  val RootField: TField = new TField("root", TType.STRUCT, 1)
  val RootFieldManifest: Manifest[BoundNode] = manifest[BoundNode]
  val NodesField: TField = new TField("nodes", TType.MAP, 2)
  val NodesFieldManifest: Manifest[Map[Int, BoundNode]] = manifest[Map[Int, BoundNode]]

  /**
   * Field information in declaration order.
   */
  lazy val fieldInfos: List[ThriftStructFieldInfo] = List(
    new ThriftStructFieldInfo(
      RootField,
      false,
      false,
      RootFieldManifest,
      None,
      None,
      immutableMap.empty[String, String],
      immutableMap.empty[String, String],
      None,
      Option(BoundNode.unsafeEmpty)
    ),
    new ThriftStructFieldInfo(
      NodesField,
      false,
      false,
      NodesFieldManifest,
      Some(manifest[Int]),
      Some(manifest[BoundNode]),
      immutableMap.empty[String, String],
      immutableMap.empty[String, String],
      None,
      Option(immutableMap.empty[Int, BoundNode])
    )
  )

  val structAnnotations: immutableMap[String, String] =
    immutableMap.empty[String, String]

  /**
   * The order must match the builder's indexes: slot 0 is root and slot 1 is nodes.
   */
  private val fieldTypes: IndexedSeq[ClassTag[_]] = IndexedSeq[ClassTag[_]](
    classTag[BoundNode],
    classTag[Map[Int, BoundNode]]
  )

  private[this] val structFields: Seq[ThriftStructField[BoundTree]] = Seq(
    new ThriftStructField[BoundTree](
      RootField,
      Some(RootFieldManifest),
      classOf[BoundTree]          ) {
      override def getValue[R](struct: BoundTree): R = struct.root.asInstanceOf[R]
    },
    new ThriftStructField[BoundTree](
      NodesField,
      Some(NodesFieldManifest),
      classOf[BoundTree]          ) {
      override def getValue[R](struct: BoundTree): R = struct.nodes.asInstanceOf[R]
    }
  )

  override lazy val metaData: ThriftStructMetaData[BoundTree] =
    ThriftStructMetaData(this, structFields, fieldInfos, Nil, structAnnotations)

  /**
   * Validates the provided BoundTree. This struct has no required
   * fields, so there is nothing to check.
   */
  def validate(_item: BoundTree): Unit = {
  }

  /**
   * Checks that the struct is a valid as a new instance. If there are any missing required or
   * construction required fields, return a non-empty list.
   */
  def validateNewInstance(item: BoundTree): scala.Seq[com.twitter.scrooge.validation.Issue] = {
    val _errors = scala.collection.mutable.ListBuffer.empty[com.twitter.scrooge.validation.Issue]
    _errors ++= validateField(item.root)
    _errors ++= validateField(item.nodes)
    _errors.toList
  }

  /**
   * Passthrough fields are stripped recursively from root and from every node value. Map keys are
   * kept as they are.
   */
  def withoutPassthroughFields(original: BoundTree): BoundTree =
    new Immutable(
      root =
        {
          val field = original.root
          BoundNode.withoutPassthroughFields(field)
        },
      nodes =
        {
          val field = original.nodes
          field.map { case (key, value) =>
            (key,
              {
                val field = value
                BoundNode.withoutPassthroughFields(field)
              })
          }
        }
    )

  lazy val unsafeEmpty: io.buoyant.namerd.iface.thriftscala.BoundTree =
    new Immutable(
      root = io.buoyant.namerd.iface.thriftscala.BoundNode.unsafeEmpty,
      nodes = immutableMap.empty[Int, io.buoyant.namerd.iface.thriftscala.BoundNode],
      _passthroughFields = TProtocols.NoPassthroughFields
    )

  /**
   * Returns a builder for BoundTree.
   */
  def newBuilder(): StructBuilder[BoundTree] = new BoundTreeStructBuilder(None, fieldTypes)

  override def encode(_item: BoundTree, _oproto: TProtocol): Unit = {
    _item.write(_oproto)
  }

  /**
   * Reads the struct from the input protocol and returns the
   * resulting BoundTree. Lazy protocols keep the raw bytes of the struct.
   */
  override def decode(_iprot: TProtocol): BoundTree =
    _iprot match {
      // Only a LazyTProtocol gets the variant that keeps raw bytes.
      case i: LazyTProtocol => decodeInternal(i, true)
      case i => decodeInternal(i, false)
    }

  /**
   * This decodes eagerly even when given a LazyTProtocol, so the result holds no reference to the
   * input buffer.
   */
  private[thriftscala] def eagerDecode(_iprot: TProtocol): BoundTree = decodeInternal(_iprot, false)

  private[this] def decodeInternal(_iprot: TProtocol, lazily: Boolean): BoundTree = {
    var root: BoundNode = null
    // If field 2 never appears on the wire, nodes defaults to an empty map. Root has no default
    // and stays null when field 1 is absent.
    var nodes: Map[Int, BoundNode] = immutableMap.empty[Int, BoundNode]
    // This stays null until the first unknown field id arrives, so structs without unknown fields
    // allocate no builder.
    var _passthroughFields: Builder[(Short, TFieldBlob), immutableMap[Short, TFieldBlob]] = null
    var _done = false
    // The start offset is recorded before readStructBegin so that the raw span captured for lazy
    // writing covers the whole struct. It is -1 on the eager path, where it is never read.
    val _start_offset = lazily match {
      case false => -1
      case true => _iprot.asInstanceOf[LazyTProtocol].offset
    }

    _iprot.readStructBegin()
    while (!_done) {
      val _field = _iprot.readFieldBegin()
      if (_field.`type` == TType.STOP) {
        _done = true
      } else {
        _field.id match {
          case 1 => { /* root */
            // A known id carrying the wrong wire type is rejected here instead of being decoded as
            // a struct.
            TProtocols.validateFieldType(TType.STRUCT, _field.`type`, "root")
            // If an id appears more than once, the last occurrence wins because each read
            // overwrites the variable.
            root = BoundNode.decode(_iprot)
          }
          case 2 => { /* nodes */
            TProtocols.validateFieldType(TType.MAP, _field.`type`, "nodes")
            nodes = readNodesValue(_iprot)
          }
          case _ =>
            // Unknown ids are kept as raw blobs so that write can emit them again unchanged.
            _passthroughFields = TProtocols.readPassthroughField(_iprot, _field, _passthroughFields)
        }
        _iprot.readFieldEnd()
      }
    }
    _iprot.readStructEnd()

    val _passthroughFieldsResult =
      if (_passthroughFields == null) TProtocols.NoPassthroughFields
      else _passthroughFields.result()
    // The lazy instance remembers the buffer span from the start offset to the current offset. The
    // decoded values are still kept for field access.
    if (lazily) {
      val _lazyProt = _iprot.asInstanceOf[LazyTProtocol]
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
   * Simple, non-strict constructor for BoundTree.
   */
  def apply(
    root: BoundNode,
    nodes: Map[Int, BoundNode] = immutableMap.empty[Int, BoundNode]
  ): BoundTree =
    new Immutable(
      root,
      nodes
    )

  def unapply(_item: BoundTree): Option[(BoundNode, Map[Int, BoundNode])] = Some(_item.toTuple)

  private[thriftscala] def readNodesValue(_iprot: TProtocol): Map[Int, BoundNode] = {
    _protos.readMap(
      _iprot,
      TProtocols.readI32Fn,
      _iprot => BoundNode.decode(_iprot)
    )
  }

  private def writeNodesValue(_oprot: TProtocol, _value: Map[Int, BoundNode]): Unit = {
    _protos.writeMap(
      _oprot,
      _value,
      TType.I32,
      TProtocols.writeI32Fn,
      TType.STRUCT,
      (proto: TProtocol, elem: BoundNode) => elem.write(proto)
    )
  }

  /**
   * Struct serializer for BoundTree
   */
  object Immutable extends ThriftStructCodec3[BoundTree] {
    override def encode(_item: BoundTree, _oproto: TProtocol): Unit = {
      _item.write(_oproto)
    }
    override def decode(_iprot: TProtocol): BoundTree = BoundTree.decode(_iprot)
    override lazy val metaData: ThriftStructMetaData[BoundTree] = BoundTree.metaData
  }

  /**
   * The default read-only implementation of BoundTree.  You typically should not need to
   * directly reference this class; consider using the BoundTree.apply
   * method to create an instance of this class.
   */
  class Immutable(
    val root: BoundNode,
    val nodes: Map[Int, BoundNode],
    override val _passthroughFields: immutableMap[Short, TFieldBlob])
    extends BoundTree {
    def this(
      root: BoundNode,
      nodes: Map[Int, BoundNode] = immutableMap.empty[Int, BoundNode]
    ) = this(
      root,
      nodes,
      immutableMap.empty[Short, TFieldBlob]
    )
  }

  /**
   * This Immutable variant is used when lazy decode is enabled. It keeps the raw bytes
   * of the struct, so that writing it to a LazyTProtocol copies them without re-encoding.
   */
  private[this] class LazyImmutable(
    _proto: LazyTProtocol,
    _buf: Array[Byte],
    _start_offset: Int,
    _end_offset: Int,
    val root: BoundNode,
    val nodes: Map[Int, BoundNode],
    override val _passthroughFields: immutableMap[Short, TFieldBlob])
    extends BoundTree {

    override def write(_oprot: TProtocol): Unit = {
      _oprot match {
        // The bytes are copied as read, with length end minus start; for example, offsets 10 and
        // 58 give 48 bytes. Any instance built by copy, setField or unsetField is an Immutable, so
        // changed data never takes this path.
        case i: LazyTProtocol => i.writeRaw(_buf, _start_offset, _end_offset - _start_offset)
        case _ => super.write(_oprot)
      }
    }

    /**
     * The hash is computed once and cached, since every field of this instance is a val.
     */
    override lazy val hashCode: Int = super.hashCode
  }
}

trait BoundTree
  extends ThriftStruct
  with scala.Product2[BoundNode, Map[Int, BoundNode]]
  with ValidatingThriftStruct[BoundTree]
  with java.io.Serializable
{
  import BoundTree._

  def root: BoundNode
  def nodes: Map[Int, BoundNode]

  def _passthroughFields: immutableMap[Short, TFieldBlob] = immutableMap.empty

  def _1: BoundNode = root
  def _2: Map[Int, BoundNode] = nodes

  def toTuple: (BoundNode, Map[Int, BoundNode]) = (root, nodes)

  /**
   * Gets a field value encoded as a binary blob using TCompactProtocol.  If the specified field
   * is present in the passthrough map, that value is returned.  Otherwise, if the specified field
   * is known and set, then the field is serialized and returned.
   */
  def getFieldBlob(_fieldId: Short): _root_.scala.Option[TFieldBlob] = {
    // A passthrough blob with this id takes precedence over the known field of the same id.
    _passthroughFields.get(_fieldId) orElse {
      val _protos = TProtocols()
      val _buff = new TMemoryBuffer(32)
      val _oprot = new TCompactProtocol(_buff)
      val _fieldOpt: _root_.scala.Option[TField] =
        _fieldId match {
          case 1 =>
            // A null root yields None, so no blob is produced for an unset root.
            if (root ne null) {
              root.write(_oprot)
              _root_.scala.Some(BoundTree.RootField)
            } else {
              _root_.scala.None
            }
          case 2 =>
            if (nodes ne null) {
              BoundTree.writeNodesValue(_oprot, nodes)
              _root_.scala.Some(BoundTree.NodesField)
            } else {
              _root_.scala.None
            }
          case _ => _root_.scala.None
        }
      _fieldOpt match {
        case _root_.scala.Some(_field) =>
          val _data = Buf.ByteArray.Owned(_buff.getArray, 0, _buff.length)
          _root_.scala.Some(TFieldBlob(_field, _data))
        case _root_.scala.None =>
          _root_.scala.None
      }
    }
  }

  /**
   * Collects TCompactProtocol-encoded field values according to `getFieldBlob` into a map.
   */
  def getFieldBlobs(ids: TraversableOnce[Short]): immutableMap[Short, TFieldBlob] =
    (ids flatMap { id => getFieldBlob(id) map { fieldBlob => (id, fieldBlob) } }).toMap

  /**
   * Sets a field using a TCompactProtocol-encoded binary blob.  If the field is a known
   * field, the blob is decoded and the field is set to the decoded value.  If the field
   * is unknown and passthrough fields are enabled, then the blob will be stored in
   * _passthroughFields.
   */
  def setField(_blob: TFieldBlob): BoundTree = {
    val _protos = TProtocols()
    var root: BoundNode = this.root
    var nodes: Map[Int, BoundNode] = this.nodes
    var _passthroughFields = this._passthroughFields
    val _iprot = _blob.read
    _blob.id match {
      case 1 =>
        root = BoundNode.decode(_iprot)
      case 2 =>
        nodes = BoundTree.readNodesValue(_iprot)
      // Known ids replace the decoded value. Any other id is added to the passthrough map,
      // replacing an existing entry with the same id.
      case _ => _passthroughFields += ((_blob.id, _blob))
    }
    new Immutable(
      root,
      nodes,
      _passthroughFields
    )
  }

  /**
   * Unsets a field.  The field 'root' is set to null and the field 'nodes' to an
   * empty map; an unknown field is removed from the passthrough fields.
   */
  def unsetField(_fieldId: Short): BoundTree = {
    var root: BoundNode = this.root
    var nodes: Map[Int, BoundNode] = this.nodes

    _fieldId match {
      case 1 =>
        // Root becomes null, so write then omits field 1 entirely.
        root = null
      case 2 =>
        nodes = immutableMap.empty[Int, BoundNode]
      case _ =>
    }
    // The id is removed from the passthrough map for every id, including 1 and 2.
    new Immutable(
      root,
      nodes,
      _passthroughFields - _fieldId
    )
  }

  /**
   * Unsets the field at field id 1. This method is guaranteed to remove the element.
   */
  def unsetRoot: BoundTree = unsetField(1)

  /**
   * Unsets the field at field id 2. This method is guaranteed to remove the element.
   */
  def unsetNodes: BoundTree = unsetField(2)

  /**
   * Writes BoundTree to the output protocol
   *
   * @param _oprot The output protocol to write to.
   */
  override def write(_oprot: TProtocol): Unit = {
    // Validation runs before any bytes are written; for this struct it checks nothing.
    BoundTree.validate(this)
    val _protos = TProtocols()
    _oprot.writeStructBegin(Struct)
    // Null fields are skipped rather than written. An empty nodes map is still written as an empty
    // map.
    if (root ne null) {
      _oprot.writeFieldBegin(RootField)
      root.write(_oprot)
      _oprot.writeFieldEnd()
    }
    if (nodes ne null) {
      _oprot.writeFieldBegin(NodesField)
      BoundTree.writeNodesValue(_oprot, nodes)
      _oprot.writeFieldEnd()
    }
    // The passthrough fields are handed over here, so unknown fields read earlier are written back
    // out when the struct is finished.
    TProtocols.finishWritingStruct(_oprot, _passthroughFields)
  }

  def copy(
    root: BoundNode = this.root,
    nodes: Map[Int, BoundNode] = this.nodes,
    _passthroughFields: immutableMap[Short, TFieldBlob] = this._passthroughFields
  ): BoundTree =
    new Immutable(
      root,
      nodes,
      _passthroughFields
    )

  /**
   * Any BoundTree can be equal to another, so a lazy instance and an Immutable with the same
   * contents compare equal.
   */
  override def canEqual(other: Any): Boolean = other.isInstanceOf[BoundTree]

  private[this] def _equals(other: BoundTree): Boolean =
    // Equality also compares passthrough fields, so two trees with the same root and nodes but
    // different unknown fields are unequal.
    productArity == other.productArity &&
      productIterator.sameElements(other.productIterator) &&
      _passthroughFields == other._passthroughFields

  override def equals(other: Any): Boolean =
    canEqual(other) &&
      _equals(other.asInstanceOf[BoundTree])

  /**
   * The hash covers only root and nodes, which keeps it consistent with equals because equal trees
   * always share those two values.
   */
  override def hashCode(): Int = _root_.scala.runtime.ScalaRunTime._hashCode(this)

  override def toString(): String = _root_.scala.runtime.ScalaRunTime._toString(this)

  override def productPrefix: String = "BoundTree"

  def _codec: ValidatingThriftStructCodec3[BoundTree] = BoundTree

  def newBuilder(): com.twitter.scrooge.StructBuilder[io.buoyant.namerd.iface.thriftscala.BoundTree] = new BoundTreeStructBuilder(Some(this), BoundTree.fieldTypes)
}
