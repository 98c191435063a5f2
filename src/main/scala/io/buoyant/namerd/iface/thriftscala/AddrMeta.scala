/*
 * Defines a Thrift struct with two optional strings and an optional double, together with the
 * codec that reads and writes it through Apache Thrift protocols using Scrooge support types.
 * Decoding walks the wire fields by id. With a LazyTProtocol it records only byte offsets and
 * returns a LazyImmutable that decodes each field on first access and can copy its original bytes
 * back out. Otherwise it returns an Immutable holding decoded values. Field ids other than 1–3 are
 * kept as passthrough blobs, so they survive a decode and re-encode. Each modifying method on the
 * trait returns a new Immutable and leaves the receiver unchanged.
 */
package io.buoyant.namerd.iface.thriftscala

import com.twitter.io.Buf
import com.twitter.scrooge.{
  InvalidFieldsException, LazyTProtocol, StructBuilder, StructBuilderFactory, TFieldBlob, ThriftStruct, ThriftStructCodec3, ThriftStructField, ThriftStructFieldInfo, ThriftStructMetaData, ValidatingThriftStruct, ValidatingThriftStructCodec3}
import com.twitter.scrooge.internal.TProtocols
import org.apache.thrift.protocol._
import org.apache.thrift.transport.TMemoryBuffer
import scala.collection.mutable
import scala.reflect.{ClassTag, classTag}

/**
 * Companion that serves as the codec, the metadata source and the builder factory for the struct.
 * The trait imports it, so the trait's write and copy logic relies on the field constants declared
 * here.
 */
object AddrMeta extends ValidatingThriftStructCodec3[AddrMeta] with StructBuilderFactory[AddrMeta] with Serializable {
  private[this] val _protos: TProtocols = TProtocols()

  val Struct = new TStruct("AddrMeta")
  /**
   * Field ids 1, 2 and 3 with their wire types; the same ids are hard-coded in decodeInternal,
   * getFieldBlob, setField and unsetField, so changing one means changing all of them.
   */
  val AuthorityField = new TField("authority", TType.STRING, 1)
  val AuthorityFieldManifest: Manifest[String] = manifest[String]
  val NodeNameField = new TField("nodeName", TType.STRING, 2)
  val NodeNameFieldManifest: Manifest[String] = manifest[String]
  val EndpointAddrWeightField = new TField("endpoint_addr_weight", TType.DOUBLE, 3)
  val EndpointAddrWeightFieldManifest: Manifest[Double] = manifest[Double]

  /**
   * Field information in declaration order.
   */
  lazy val fieldInfos: scala.List[ThriftStructFieldInfo] = scala.List[ThriftStructFieldInfo](
    new ThriftStructFieldInfo(
      AuthorityField,
      true,
      false,
      AuthorityFieldManifest,
      _root_.scala.None,
      _root_.scala.None,
      Map.empty,
      Map.empty,
      _root_.scala.None,
      _root_.scala.Option("empty")
    ),
    new ThriftStructFieldInfo(
      NodeNameField,
      true,
      false,
      NodeNameFieldManifest,
      _root_.scala.None,
      _root_.scala.None,
      Map.empty,
      Map.empty,
      _root_.scala.None,
      _root_.scala.Option("empty")
    ),
    new ThriftStructFieldInfo(
      EndpointAddrWeightField,
      true,
      false,
      EndpointAddrWeightFieldManifest,
      _root_.scala.None,
      _root_.scala.None,
      Map.empty,
      Map.empty,
      _root_.scala.None,
      _root_.scala.Option(0.0)
    )
  )

  val structAnnotations: Map[String, String] =
    Map.empty[String, String]

  /**
   * One ClassTag per field in id order; index 0, 1 and 2 line up with the fieldArray slots read in
   * AddrMetaStructBuilder.build, and each is an Option because every field may be absent.
   */
  private val fieldTypes: IndexedSeq[ClassTag[_]] = IndexedSeq[ClassTag[_]](
    classTag[_root_.scala.Option[String]],
    classTag[_root_.scala.Option[String]],
    classTag[_root_.scala.Option[Double]]
  )

  /**
   * Reflective accessors used by metaData; each getValue returns the field's Option and casts it
   * unchecked to whatever R the caller asks for.
   */
  private[this] val structFields: Seq[ThriftStructField[AddrMeta]] = Seq[ThriftStructField[AddrMeta]](
    new ThriftStructField[AddrMeta](
      AuthorityField,
      _root_.scala.Some(AuthorityFieldManifest),
      classOf[AddrMeta]) {
        override def getValue[R](struct: AddrMeta): R = struct.authority.asInstanceOf[R]
    },
    new ThriftStructField[AddrMeta](
      NodeNameField,
      _root_.scala.Some(NodeNameFieldManifest),
      classOf[AddrMeta]) {
        override def getValue[R](struct: AddrMeta): R = struct.nodeName.asInstanceOf[R]
    },
    new ThriftStructField[AddrMeta](
      EndpointAddrWeightField,
      _root_.scala.Some(EndpointAddrWeightFieldManifest),
      classOf[AddrMeta]) {
        override def getValue[R](struct: AddrMeta): R = struct.endpointAddrWeight.asInstanceOf[R]
    }
  )

  /**
   * Lazy, so the metadata is assembled only when first requested, combining the field accessors,
   * field infos and annotations declared above.
   */
  override lazy val metaData: ThriftStructMetaData[AddrMeta] =
    ThriftStructMetaData(this, structFields, fieldInfos, Nil, structAnnotations)

  /**
   * Checks that all required fields are non-null.
   */
  def validate(_item: AddrMeta): _root_.scala.Unit = {}

  /**
   * Runs validateField over the three fields in id order and concatenates whatever issues each
   * reports into one list; an empty list means nothing was reported.
   */
  override def validateNewInstance(item: AddrMeta): scala.Seq[com.twitter.scrooge.validation.Issue] = {
    val buf = mutable.ListBuffer.empty[com.twitter.scrooge.validation.Issue]
    buf ++= validateField(item.authority)
    buf ++= validateField(item.nodeName)
    buf ++= validateField(item.endpointAddrWeight)
    buf.toList
  }

  /**
   * Rebuilds through the three-argument Immutable constructor, whose passthrough map is Map.empty,
   * so unknown field blobs are dropped; on a LazyImmutable this also forces decoding of every
   * field.
   */
  def withoutPassthroughFields(original: AddrMeta): AddrMeta =
    new Immutable(
      authority = original.authority,
      nodeName = original.nodeName,
      endpointAddrWeight = original.endpointAddrWeight
    )

  /**
   * Instance with all three fields None and no passthrough fields; it is built once on first
   * access and then reused.
   */
  lazy val unsafeEmpty: AddrMeta = {
    val authority: _root_.scala.Option[String] = _root_.scala.None
    val nodeName: _root_.scala.Option[String] = _root_.scala.None
    val endpointAddrWeight: _root_.scala.Option[Double] = _root_.scala.None

    new Immutable(
      authority,
      nodeName,
      endpointAddrWeight,
      TProtocols.NoPassthroughFields
    )
  }

  /**
   * Builder with no base instance, so build() throws unless every field slot has been set
   * explicitly, even if only to None.
   */
  def newBuilder(): StructBuilder[AddrMeta] = new AddrMetaStructBuilder(_root_.scala.None, fieldTypes)

  /**
   * Delegates to the struct's own write, so a LazyImmutable written to a LazyTProtocol takes its
   * raw-copy path.
   */
  override def encode(_item: AddrMeta, _oproto: TProtocol): _root_.scala.Unit = {
    _item.write(_oproto)
  }

  /**
   * Decodes lazily only when the protocol is a LazyTProtocol; any other protocol gets fully
   * decoded values.
   */
  override def decode(_iprot: TProtocol): AddrMeta =
    _iprot match {
      case i: LazyTProtocol => decodeInternal(i, true)
      case i => decodeInternal(i, false)
    }

  /**
   * Forces eager decoding even when handed a LazyTProtocol, producing a plain Immutable.
   */
  private[thriftscala] def eagerDecode(_iprot: TProtocol): AddrMeta = {
    decodeInternal(_iprot, false)
  }

  /**
   * An offset of -1 means the field did not appear on the wire. For example, input carrying only
   * field 1 on the lazy path leaves nodeNameOffset and endpoint_addr_weightOffset at -1, so those
   * getters later yield None.
   */
  private[this] def decodeInternal(_iprot: TProtocol, lazily: Boolean): AddrMeta = {
    var authorityOffset: Int = -1
    var authority: _root_.scala.Option[String] = _root_.scala.None
    var nodeNameOffset: Int = -1
    var nodeName: _root_.scala.Option[String] = _root_.scala.None
    var endpoint_addr_weightOffset: Int = -1
    var endpointAddrWeight: _root_.scala.Option[Double] = _root_.scala.None

    // Left null until the first unknown field arrives, so structs without unknown ids reuse the
    // shared NoPassthroughFields map instead of allocating a builder.
    var _passthroughFields: mutable.Builder[(Short, TFieldBlob), Map[Short, TFieldBlob]] = null
    var _done = false
    // Captured before readStructBegin so that the raw byte range kept by LazyImmutable starts at
    // the beginning of this struct's encoding.
    val _start_offset = if (lazily) _iprot.asInstanceOf[LazyTProtocol].offset else -1

    _iprot.readStructBegin()
    do {
      val _field = _iprot.readFieldBegin()
      val _fieldType = _field.`type`
      // The STOP marker ends the loop; readFieldEnd is only called for real fields.
      if (_fieldType == TType.STOP) {
        _done = true
      } else {
        _field.id match {
          case 1 =>
            // Checks the wire type against STRING before reading, so a field 1 sent with another
            // type is not read as a string.
            TProtocols.validateFieldType(TType.STRING, _fieldType, "authority")
            if (lazily)
              // Lazy path: records where the string sits and skips past it without building a
              // String.
              authorityOffset = _iprot.asInstanceOf[LazyTProtocol].offsetSkipString
            else
              authority = _root_.scala.Some(_iprot.readString())
          case 2 =>
            TProtocols.validateFieldType(TType.STRING, _fieldType, "nodeName")
            if (lazily)
              nodeNameOffset = _iprot.asInstanceOf[LazyTProtocol].offsetSkipString
            else
              nodeName = _root_.scala.Some(_iprot.readString())
          case 3 =>
            TProtocols.validateFieldType(TType.DOUBLE, _fieldType, "endpointAddrWeight")
            if (lazily)
              endpoint_addr_weightOffset = _iprot.asInstanceOf[LazyTProtocol].offsetSkipDouble
            else
              endpointAddrWeight = _root_.scala.Some(_iprot.readDouble())
          // Any id outside 1–3 is captured as a raw blob so it can be written back out unchanged.
          case _ =>
            _passthroughFields = TProtocols.readPassthroughField(_iprot, _field, _passthroughFields)
        }
        _iprot.readFieldEnd()
      }
    } while (!_done)
    _iprot.readStructEnd()

    val _passthroughFieldsResult =
      if (_passthroughFields == null)
        TProtocols.NoPassthroughFields
      else
        _passthroughFields.result()
    // Read after readStructEnd, the protocol's offset marks the end of the struct, so start to end
    // covers exactly its bytes.
    if (lazily) {
      val _lazyProt = _iprot.asInstanceOf[LazyTProtocol]
      new LazyImmutable(
        _lazyProt,
        _lazyProt.buffer,
        _start_offset,
        _lazyProt.offset,
        authorityOffset,
        nodeNameOffset,
        endpoint_addr_weightOffset,
        _passthroughFieldsResult
      )
    } else {
      new Immutable(
        authority,
        nodeName,
        endpointAddrWeight,
        _passthroughFieldsResult
      )
    }
  }

  /**
   * Public constructor. Every field defaults to None, and the result carries no passthrough
   * fields.
   */
  def apply(
    authority: _root_.scala.Option[String] = _root_.scala.None,
    nodeName: _root_.scala.Option[String] = _root_.scala.None,
    endpointAddrWeight: _root_.scala.Option[Double] = _root_.scala.None
  ): AddrMeta =
    new Immutable(
      authority,
      nodeName,
      endpointAddrWeight
    )

  /**
   * Always returns Some, so pattern matches on AddrMeta(a, n, w) never fail for a non-null value.
   */
  def unapply(_item: AddrMeta): _root_.scala.Option[scala.Tuple3[Option[String], Option[String], Option[Double]]] =
    _root_.scala.Some(_item.toTuple)

  /**
   * Codec for the Immutable class that forwards encoding, decoding and metadata to the companion,
   * so both codecs behave identically.
   */
  object Immutable extends ThriftStructCodec3[AddrMeta] with Serializable {
    override def encode(_item: AddrMeta, _oproto: TProtocol): _root_.scala.Unit = { _item.write(_oproto) }
    override def decode(_iprot: TProtocol): AddrMeta = AddrMeta.decode(_iprot)
    override lazy val metaData: ThriftStructMetaData[AddrMeta] = AddrMeta.metaData
  }

  /**
   * The default read-only implementation of AddrMeta.  You typically should not need to
   * directly reference this class; instead, use the AddrMeta.apply method to construct
   * new instances.
   */
  class Immutable(
    val authority: _root_.scala.Option[String],
    val nodeName: _root_.scala.Option[String],
    val endpointAddrWeight: _root_.scala.Option[Double],
    override val _passthroughFields: Map[Short, TFieldBlob])
    extends AddrMeta {
    /**
     * Convenience constructor that fills in an empty passthrough map.
     */
    def this(
      authority: _root_.scala.Option[String] = _root_.scala.None,
      nodeName: _root_.scala.Option[String] = _root_.scala.None,
      endpointAddrWeight: _root_.scala.Option[Double] = _root_.scala.None
    ) = this(
      authority,
      nodeName,
      endpointAddrWeight,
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
    authorityOffset: Int,
    nodeNameOffset: Int,
    endpoint_addr_weightOffset: Int,
    override val _passthroughFields: Map[Short, TFieldBlob])
    extends AddrMeta {

    /**
     * When the output is also a LazyTProtocol, the original bytes are copied verbatim, keeping
     * passthrough fields and field order without re-encoding. For example, with a start of 10 and
     * an end of 40, 30 bytes are written. Any other protocol falls back to the field-by-field
     * write, which forces decoding of each field.
     */
    override def write(_oprot: TProtocol): _root_.scala.Unit = {
      _oprot match {
        case i: LazyTProtocol => i.writeRaw(_buf, _start_offset, _end_offset - _start_offset)
        case _ => super.write(_oprot)
      }
    }

    /**
     * Decoded from the backing array on first access and cached; -1 means the field was absent on
     * the wire.
     */
    lazy val authority: _root_.scala.Option[String] = if (authorityOffset == -1)
      None
    else {
      Some(_proto.decodeString(_buf, authorityOffset))
    }

    lazy val nodeName: _root_.scala.Option[String] = if (nodeNameOffset == -1)
      None
    else {
      Some(_proto.decodeString(_buf, nodeNameOffset))
    }

    lazy val endpointAddrWeight: _root_.scala.Option[Double] = if (endpoint_addr_weightOffset == -1)
      None
    else {
      Some(_proto.decodeDouble(_buf, endpoint_addr_weightOffset))
    }

    /**
     * Override the super hash code to make it a lazy val rather than def.
     *
     * Calculating the hash code can be expensive, caching it where possible
     * can provide significant performance wins. (Key in a hash map for instance)
     * Usually not safe since the normal constructor will accept a mutable map or
     * set as an arg
     * Here however we control how the class is generated from serialized data.
     * With the class private and the contract that we throw away our mutable references
     * having the hash code lazy here is safe.
     */
    override lazy val hashCode: Int = super.hashCode
  }
}

/**
 * Common interface for both implementations. Its Product3 view (authority, nodeName,
 * endpointAddrWeight) drives equality, hashing and toString.
 */
trait AddrMeta
  extends ThriftStruct
  with scala.Product3[Option[String], Option[String], Option[Double]]
  with ValidatingThriftStruct[AddrMeta]
  with java.io.Serializable
{
  import AddrMeta._

  def authority: _root_.scala.Option[String]
  def nodeName: _root_.scala.Option[String]
  def endpointAddrWeight: _root_.scala.Option[Double]

  /**
   * Empty by default; Immutable and LazyImmutable override it with the map captured during decode
   * or construction.
   */
  def _passthroughFields: Map[Short, TFieldBlob] = Map.empty

  /**
   * Product element positions in field-id order; _equals, hashCode and toString all read the
   * fields through these.
   */
  def _1 = authority
  def _2 = nodeName
  def _3 = endpointAddrWeight

  def toTuple: scala.Tuple3[Option[String], Option[String], Option[Double]] = {
    (
      authority,
      nodeName,
      endpointAddrWeight
    )
  }

  /**
   * Gets a field value encoded as a binary blob using TCompactProtocol.  If the specified field
   * is present in the passthrough map, that value is returned.  Otherwise, if the specified field
   * is known and set, then the field is serialized and returned.
   */
  def getFieldBlob(_fieldId: Short): _root_.scala.Option[TFieldBlob] = {
    // Passthrough blobs are consulted first, so an id found there is returned as stored without
    // re-encoding.
    val passedthroughValue = _passthroughFields.get(_fieldId)
    if (passedthroughValue.isDefined) {
      passedthroughValue
    } else {
      // Only the bare value is written with TCompactProtocol, with no field header; the buffer
      // starts at 32 bytes and grows as needed.
      val _protos = TProtocols()
      val _buff = new TMemoryBuffer(32)
      val _oprot = new TCompactProtocol(_buff)

      val _fieldOpt: _root_.scala.Option[TField] =
        _fieldId match {
          case 1 =>
            if (authority.isDefined) {
              _oprot.writeString(authority.get)
              _root_.scala.Some(AddrMeta.AuthorityField)
            } else {
              _root_.scala.None
            }
          case 2 =>
            if (nodeName.isDefined) {
              _oprot.writeString(nodeName.get)
              _root_.scala.Some(AddrMeta.NodeNameField)
            } else {
              _root_.scala.None
            }
          case 3 =>
            if (endpointAddrWeight.isDefined) {
              _oprot.writeDouble(endpointAddrWeight.get)
              _root_.scala.Some(AddrMeta.EndpointAddrWeightField)
            } else {
              _root_.scala.None
            }
          case _ => _root_.scala.None
        }
      // The blob wraps the buffer's backing array up to its written length, so unused capacity is
      // excluded. An unset field or an unknown id yields None.
      if (_fieldOpt.isDefined) {
        _root_.scala.Some(TFieldBlob(_fieldOpt.get, Buf.ByteArray.Owned(_buff.getArray, 0, _buff.length)))
      } else {
        _root_.scala.None
      }
    }
  }

  /**
   *   Collects TCompactProtocol-encoded field values according to `getFieldBlob` into a map.
   */
  def getFieldBlobs(ids: TraversableOnce[Short]): Map[Short, TFieldBlob] =
    (ids flatMap { id => getFieldBlob(id) map { (id, _) } }).toMap

  /**
   * Sets a field using a TCompactProtocol-encoded binary blob.  If the field
   * is a known field, the blob is decoded and the field is set to the decoded value.
   * If the field is unknown and passthrough fields are enabled, then the blob will be stored
   * in _passthroughFields.
   */
  def setField(_blob: TFieldBlob): AddrMeta = {
    val _protos = TProtocols()
    var authority: _root_.scala.Option[String] = this.authority
    var nodeName: _root_.scala.Option[String] = this.nodeName
    var endpointAddrWeight: _root_.scala.Option[Double] = this.endpointAddrWeight
    var _passthroughFields = this._passthroughFields
    // Reads the blob's bytes back as a protocol. For example, a blob with id 2 replaces nodeName
    // and keeps the other two fields. An unknown id is added to the passthrough map, replacing any
    // earlier entry with the same id.
    val _iprot = _blob.read
    _blob.id match {
      case 1 =>
        authority = _root_.scala.Some(_iprot.readString())
      case 2 =>
        nodeName = _root_.scala.Some(_iprot.readString())
      case 3 =>
        endpointAddrWeight = _root_.scala.Some(_iprot.readDouble())
      case _ => _passthroughFields += ((_blob.id, _blob))
    }
    new Immutable(
      authority,
      nodeName,
      endpointAddrWeight,
      _passthroughFields
    )
  }

  /**
   * If the specified field is optional, it is set to None.  Otherwise, if the field is
   * known, it is reverted to its default value; if the field is unknown, it is removed
   * from the passthroughFields map, if present.
   */
  def unsetField(_fieldId: Short): AddrMeta = {
    // Known ids become None. The id is also removed from the passthrough map for every id, which
    // is a no-op when it is absent. An unknown id therefore only affects that map.
    var authority: _root_.scala.Option[String] = this.authority
    var nodeName: _root_.scala.Option[String] = this.nodeName
    var endpointAddrWeight: _root_.scala.Option[Double] = this.endpointAddrWeight

    _fieldId match {
      case 1 =>
        authority = _root_.scala.None
      case 2 =>
        nodeName = _root_.scala.None
      case 3 =>
        endpointAddrWeight = _root_.scala.None
      case _ =>
    }
    new Immutable(
      authority,
      nodeName,
      endpointAddrWeight,
      _passthroughFields - _fieldId
    )
  }

  /**
   * Shorthands for unsetField with the matching id.
   */
  def unsetAuthority: AddrMeta = unsetField(1)

  def unsetNodeName: AddrMeta = unsetField(2)

  def unsetEndpointAddrWeight: AddrMeta = unsetField(3)

  /**
   * Only defined fields are written, in id order, so a None field is simply absent on the wire.
   * The passthrough blobs go to TProtocols.finishWritingStruct, which completes the struct.
   */
  override def write(_oprot: TProtocol): _root_.scala.Unit = {
    AddrMeta.validate(this)
    val _protos = TProtocols()
    _oprot.writeStructBegin(Struct)
    if (authority.isDefined) {
      _oprot.writeFieldBegin(AuthorityField)
      _oprot.writeString(authority.get)
      _oprot.writeFieldEnd()
    }
    if (nodeName.isDefined) {
      _oprot.writeFieldBegin(NodeNameField)
      _oprot.writeString(nodeName.get)
      _oprot.writeFieldEnd()
    }
    if (endpointAddrWeight.isDefined) {
      _oprot.writeFieldBegin(EndpointAddrWeightField)
      _oprot.writeDouble(endpointAddrWeight.get)
      _oprot.writeFieldEnd()
    }
    TProtocols.finishWritingStruct(_oprot, _passthroughFields)
  }

  /**
   * Always yields a plain Immutable, so copying a LazyImmutable decodes any field that was not
   * overridden.
   */
  def copy(
    authority: _root_.scala.Option[String] = this.authority,
    nodeName: _root_.scala.Option[String] = this.nodeName,
    endpointAddrWeight: _root_.scala.Option[Double] = this.endpointAddrWeight,
    _passthroughFields: Map[Short, TFieldBlob] = this._passthroughFields
  ): AddrMeta =
    new Immutable(
      authority,
      nodeName,
      endpointAddrWeight,
      _passthroughFields
    )

  override def canEqual(other: Any): Boolean = other.isInstanceOf[AddrMeta]

  /**
   * Compares the three field values in order and then the passthrough maps. Because values are
   * read through the getters, an Immutable and a LazyImmutable with equal contents compare equal.
   */
  private[this] def _equals(other: AddrMeta): Boolean =
    this.productArity == other.productArity &&
      this.productIterator.sameElements(other.productIterator) &&
      this._passthroughFields == other._passthroughFields

  /**
   * Any AddrMeta implementation is accepted as a comparison partner, not just the same class.
   */
  override def equals(other: Any): Boolean =
    canEqual(other) && _equals(other.asInstanceOf[AddrMeta])

  /**
   * Hashes the product elements only. Passthrough fields do not affect the hash, but equal structs
   * still hash alike because equality requires equal elements.
   */
  override def hashCode(): Int = _root_.scala.runtime.ScalaRunTime._hashCode(this)

  override def toString(): String = _root_.scala.runtime.ScalaRunTime._toString(this)

  override def productPrefix: String = "AddrMeta"

  def _codec: ValidatingThriftStructCodec3[AddrMeta] = AddrMeta

  /**
   * Builder based on this instance, so any slot left unset in build() falls back to this
   * instance's value.
   */
  def newBuilder(): StructBuilder[AddrMeta] = new AddrMetaStructBuilder(_root_.scala.Some(this), fieldTypes)
}

private[thriftscala] class AddrMetaStructBuilder(instance: _root_.scala.Option[AddrMeta], fieldTypes: IndexedSeq[ClassTag[_]])
    extends StructBuilder[AddrMeta](fieldTypes) {

  /**
   * A null slot in fieldArray means the field was never set. For example, building from an
   * instance with authority Some("a") after setting slot 1 to Some("n") gives Some("a"), Some("n")
   * and the instance's weight. The result comes from apply, so the instance's passthrough fields
   * are not carried over.
   */
  def build(): AddrMeta = {
    val _fieldArray = fieldArray
    if (instance.isDefined) {
      val instanceValue = instance.get
      AddrMeta(
        if (_fieldArray(0) == null) instanceValue.authority else _fieldArray(0).asInstanceOf[_root_.scala.Option[String]],
        if (_fieldArray(1) == null) instanceValue.nodeName else _fieldArray(1).asInstanceOf[_root_.scala.Option[String]],
        if (_fieldArray(2) == null) instanceValue.endpointAddrWeight else _fieldArray(2).asInstanceOf[_root_.scala.Option[Double]]
      )
    } else {
      // Without a base instance, any unset slot is an error, because there is no value to fall
      // back on.
      if (_fieldArray.contains(null)) throw new InvalidFieldsException(structBuildError("AddrMeta"))
      AddrMeta(
        _fieldArray(0).asInstanceOf[_root_.scala.Option[String]],
        _fieldArray(1).asInstanceOf[_root_.scala.Option[String]],
        _fieldArray(2).asInstanceOf[_root_.scala.Option[Double]]
      )
    }
  }
}
