/*
 * Models a Thrift struct that holds a set of TransportAddress values (field 1) and an optional
 * AddrMeta (field 2), and reads and writes it in Thrift form. The companion's decode reads fields
 * until STOP and keeps unknown field ids as raw passthrough blobs. It builds an Immutable, or a
 * LazyImmutable when the input is a LazyTProtocol; a LazyImmutable remembers its byte range so it
 * can be written back unchanged. The trait's write emits both known fields and then the
 * passthrough blobs. getFieldBlob, setField and unsetField work on one field at a time by encoding
 * or decoding that field alone, and BoundAddrStructBuilder assembles instances slot by slot.
 */
package io.buoyant.namerd.iface.thriftscala

import com.twitter.io.Buf
import com.twitter.scrooge.{
  InvalidFieldsException, LazyTProtocol, TFieldBlob, ThriftStruct, ThriftStructCodec3, ThriftStructField, ThriftStructFieldInfo,
  ThriftStructMetaData, ValidatingThriftStruct, ValidatingThriftStructCodec3, StructBuilder, StructBuilderFactory
}
import org.apache.thrift.protocol._
import org.apache.thrift.transport.TMemoryBuffer
import scala.collection.immutable.{Map => ImmutableMap, Set}
import scala.collection.mutable.{Builder, ListBuffer}
import scala.reflect.ClassTag

/**
 * Product2 over (addresses, meta) feeds productIterator, so equals, hashCode and toString all see
 * exactly these two values in this order.
 */
trait BoundAddr
  extends ThriftStruct
  with _root_.scala.Product2[scala.collection.Set[TransportAddress], _root_.scala.Option[AddrMeta]]
  with ValidatingThriftStruct[BoundAddr]
  with java.io.Serializable
{
  import BoundAddr._

  def addresses: scala.collection.Set[TransportAddress]
  def meta: _root_.scala.Option[AddrMeta]

  /**
   * Unknown field ids seen while decoding, keyed by id. Here it is empty; Immutable and
   * LazyImmutable override it with what they were given.
   */
  def _passthroughFields: ImmutableMap[Short, TFieldBlob] = ImmutableMap.empty[Short, TFieldBlob]
  def _1: scala.collection.Set[TransportAddress] = addresses
  def _2: _root_.scala.Option[AddrMeta] = meta

  def toTuple: _root_.scala.Tuple2[scala.collection.Set[TransportAddress], _root_.scala.Option[AddrMeta]] = {
    (
      addresses,
      meta
    )
  }


  /**
   * A kept passthrough blob wins. Otherwise the known field is encoded alone in compact protocol
   * into a growable 32-byte memory buffer. Field 2 with meta None gives None, and so does an id
   * that is neither 1, 2 nor kept.
   */
  def getFieldBlob(_fieldId: Short): _root_.scala.Option[TFieldBlob] = {
    val passedthroughValue = _passthroughFields.get(_fieldId)
    if (passedthroughValue.isDefined) {
      passedthroughValue
    } else {
      _root_.com.twitter.scrooge.internal.TProtocols()
      val _buff = new TMemoryBuffer(32)
      val _oprot = new TCompactProtocol(_buff)
      val _fieldOpt: _root_.scala.Option[TField] =
        _fieldId match {
          case 1 =>
            if (addresses ne null) {
              writeAddressesValue(_oprot, addresses)
              _root_.scala.Some(BoundAddr.AddressesField)
            } else {
              _root_.scala.None
            }
          case 2 =>
            if (meta.isDefined) {
              meta.get.write(_oprot)
              _root_.scala.Some(BoundAddr.MetaField)
            } else {
              _root_.scala.None
            }
          case _ => _root_.scala.None
        }
      _fieldOpt match {
        case _root_.scala.Some(_field) =>
          // The buffer's backing array may be longer than what was written, so only its first
          // length bytes are wrapped.
          val _data = Buf.ByteArray.Owned(_buff.getArray, 0, _buff.length)
          _root_.scala.Some(new TFieldBlob(_field, _data))
        case _root_.scala.None =>
          _root_.scala.None
      }
    }
  }

  /**
   * Ids that yield no blob are left out, and a repeated id ends up as a single map entry.
   */
  def getFieldBlobs(ids: TraversableOnce[Short]): ImmutableMap[Short, TFieldBlob] = {
    ids.flatMap { id => getFieldBlob(id).map { id -> _ } }.toMap
  }

  /**
   * Decodes the blob's bytes according to its id and returns a new Immutable while this instance
   * stays as it was. Id 1 replaces the whole set, id 2 becomes Some(meta), and any other id is
   * added to or replaces the passthrough entry.
   */
  def setField(_blob: TFieldBlob): BoundAddr = {
    _root_.com.twitter.scrooge.internal.TProtocols()
    var addresses: scala.collection.Set[TransportAddress] = this.addresses
    var meta: _root_.scala.Option[AddrMeta] = this.meta
    var _passthroughFields: ImmutableMap[Short, TFieldBlob] = this._passthroughFields
    val _iprot = _blob.read
    _blob.id match {
      case 1 =>
        addresses = readAddressesValue(_iprot)
      case 2 =>
        meta = _root_.scala.Some(AddrMeta.decode(_iprot))
      case _ => _passthroughFields += (_blob.id -> _blob)
    }
    new Immutable(
      addresses,
      meta,
      _passthroughFields
    )
  }

  /**
   * Known fields go back to their defaults: an empty set rather than null, and None. The id is
   * also removed from the passthrough map, so this clears unknown ids as well.
   */
  def unsetField(_fieldId: Short): BoundAddr = {
    var addresses: scala.collection.Set[TransportAddress] = this.addresses
    var meta: _root_.scala.Option[AddrMeta] = this.meta

    _fieldId match {
      case 1 =>
        addresses = Set.empty[TransportAddress]
      case 2 =>
        meta = _root_.scala.None
      case _ =>
    }
    new Immutable(
      addresses,
      meta,
      _passthroughFields - _fieldId
    )
  }

  def unsetAddresses: BoundAddr = unsetField(1)
  def unsetMeta: BoundAddr = unsetField(2)


  /**
   * validate has no checks, so it cannot stop the write. A non-null empty set is still written as
   * a SET field with no elements, and meta is written only when it is defined. The passthrough
   * fields are handed over last to close the struct.
   */
  override def write(_oprot: TProtocol): _root_.scala.Unit = {
    validate(this)
    _root_.com.twitter.scrooge.internal.TProtocols()
    _oprot.writeStructBegin(Struct)
    if (addresses ne null) {
      _oprot.writeFieldBegin(AddressesField)
      writeAddressesValue(_oprot, addresses)
      _oprot.writeFieldEnd()
    }
    if (meta.isDefined) {
      _oprot.writeFieldBegin(MetaField)
      meta.get.write(_oprot)
      _oprot.writeFieldEnd()
    }
    _root_.com.twitter.scrooge.internal.TProtocols.finishWritingStruct(_oprot, _passthroughFields)
  }

  /**
   * Always returns an Immutable, so a copy of a LazyImmutable gives up its raw bytes and is
   * encoded field by field afterwards.
   */
  def copy(
    addresses: scala.collection.Set[TransportAddress] = this.addresses,
    meta: _root_.scala.Option[AddrMeta] = this.meta,
    _passthroughFields: ImmutableMap[Short, TFieldBlob] = this._passthroughFields
  ): BoundAddr =
    new Immutable(
      addresses,
      meta,
      _passthroughFields
    )

  override def canEqual(other: Any): _root_.scala.Boolean = other.isInstanceOf[BoundAddr]

  /**
   * Passthrough maps are part of equality, so two values with the same fields but different
   * unknown fields are not equal.
   */
  private[this] def _equals(other: BoundAddr): _root_.scala.Boolean =
    productArity == other.productArity &&
    productIterator.sameElements(other.productIterator) &&
    _passthroughFields == other._passthroughFields

  override def equals(other: Any): _root_.scala.Boolean =
    canEqual(other) &&
    _equals(other.asInstanceOf[BoundAddr])

  /**
   * The hash covers only the product elements. Values that are equal also match on those elements,
   * so their hashes agree.
   */
  override def hashCode(): _root_.scala.Int = _root_.scala.runtime.ScalaRunTime._hashCode(this)

  override def toString(): _root_.scala.Predef.String = _root_.scala.runtime.ScalaRunTime._toString(this)


  override def productPrefix: _root_.scala.Predef.String = "BoundAddr"

  def _codec: ValidatingThriftStructCodec3[BoundAddr] = BoundAddr

  def newBuilder(): StructBuilder[BoundAddr] = new BoundAddrStructBuilder(_root_.scala.Some(this), BoundAddr.fieldTypes)
}

object BoundAddr extends ValidatingThriftStructCodec3[BoundAddr] with StructBuilderFactory[BoundAddr] with _root_.scala.Serializable {
  private[this] val _protos: com.twitter.scrooge.internal.TProtocols = com.twitter.scrooge.internal.TProtocols()

  /**
   * These descriptors set the wire ids and types that write emits and that decodeInternal checks
   * incoming fields against.
   */
  val Struct = new TStruct("BoundAddr")
  val AddressesField = new TField("addresses", TType.SET, 1)
  val AddressesFieldManifest = _root_.scala.Predef.manifest[scala.collection.Set[TransportAddress]]
  val MetaField = new TField("meta", TType.STRUCT, 2)
  val MetaFieldManifest = _root_.scala.Predef.manifest[AddrMeta]

  /**
   * Describes each field for reflective users. The element manifest is TransportAddress, and the
   * defaults are an empty set for addresses and AddrMeta.unsafeEmpty for meta.
   */
  lazy val fieldInfos: scala.List[ThriftStructFieldInfo] = scala.List[ThriftStructFieldInfo](
    new ThriftStructFieldInfo(
      AddressesField,
      false,
      false,
      AddressesFieldManifest,
      _root_.scala.None,
      _root_.scala.Some(_root_.scala.Predef.manifest[TransportAddress]),
      ImmutableMap.empty[String, String],
      ImmutableMap.empty[String, String],
      _root_.scala.None,
      _root_.scala.Option(Set.empty)
    ),
    new ThriftStructFieldInfo(
      MetaField,
      true,
      false,
      MetaFieldManifest,
      _root_.scala.None,
      _root_.scala.None,
      ImmutableMap.empty[String, String],
      ImmutableMap.empty[String, String],
      _root_.scala.None,
      _root_.scala.Option(AddrMeta.unsafeEmpty)
    )
  )

  override lazy val metaData: ThriftStructMetaData[BoundAddr] =
    ThriftStructMetaData(this, structFields, fieldInfos, Nil, structAnnotations)

  val structAnnotations: ImmutableMap[String, String] =
    ImmutableMap.empty[String, String]

  /**
   * Index 0 is addresses and index 1 is meta. This order must match the fieldArray slots that
   * BoundAddrStructBuilder.build reads.
   */
  private val fieldTypes: _root_.scala.IndexedSeq[_root_.scala.reflect.ClassTag[_]] = _root_.scala.IndexedSeq(
    _root_.scala.reflect.classTag[scala.collection.Set[_]],
    _root_.scala.reflect.classTag[_root_.scala.Option[_]]
  )

  /**
   * getValue casts to whatever R the caller asks for without checking it, so asking for the wrong
   * type fails only where the value is used.
   */
  private[this] val structFields: _root_.scala.Seq[ThriftStructField[BoundAddr]] = Seq(
    new ThriftStructField[BoundAddr](
      AddressesField,
      _root_.scala.Some(AddressesFieldManifest),
      classOf[BoundAddr]
    ) {
      def getValue[R](struct: BoundAddr): R = struct.addresses.asInstanceOf[R]
    },
    new ThriftStructField[BoundAddr](
      MetaField,
      _root_.scala.Some(MetaFieldManifest),
      classOf[BoundAddr]
    ) {
      def getValue[R](struct: BoundAddr): R = struct.meta.asInstanceOf[R]
    }
  )

  /**
   * The body is empty, so no instance is rejected here.
   */
  def validate(_item: BoundAddr): _root_.scala.Unit = {
  }

  /**
   * Gathers the issues that validateField reports for each field into one list, with addresses
   * first and then meta.
   */
  def validateNewInstance(item: BoundAddr): scala.Seq[com.twitter.scrooge.validation.Issue] = {
    val buf = ListBuffer.empty[com.twitter.scrooge.validation.Issue]
    buf ++= validateField(item.addresses)
    buf ++= validateField(item.meta)
    buf.toList
  }

  /**
   * Strips unknown fields recursively from every address and from meta. Because this maps over a
   * set, two addresses that differed only in their passthrough fields become equal and collapse
   * into one element.
   */
  def withoutPassthroughFields(original: BoundAddr): BoundAddr =
    new Immutable(
      addresses =
        {
          val field = original.addresses
          field.map { field => TransportAddress.withoutPassthroughFields(field) }
        },
      meta =
        {
          val field = original.meta
          field.map { field => AddrMeta.withoutPassthroughFields(field) }
        }
    )

  override def encode(_item: BoundAddr, _oproto: TProtocol): _root_.scala.Unit = {
    _item.write(_oproto)
  }

  /**
   * A LazyTProtocol input produces a LazyImmutable that can be re-emitted raw; any other protocol
   * is decoded eagerly.
   */
  override def decode(_iprot: TProtocol): BoundAddr = {
    _iprot match {
      case i: LazyTProtocol => decodeInternal(i, true)
      case i => decodeInternal(i, false)
    }
  }

  private[thriftscala] def eagerDecode(_iprot: TProtocol): BoundAddr = {
    decodeInternal(_iprot, false)
  }

  /**
   * Fields missing from the input keep their defaults of an empty set and None. If an id appears
   * twice, the later value replaces the earlier one. A known id whose wire type does not match is
   * rejected by validateFieldType.
   */
  private[this] def decodeInternal(_iprot: TProtocol, lazily: _root_.scala.Boolean): BoundAddr = {
    var addresses: scala.collection.Set[TransportAddress] = Set.empty[TransportAddress]
    var meta: _root_.scala.Option[AddrMeta] = _root_.scala.None
    // This builder stays null until the first unknown field arrives, so structs without one share
    // NoPassthroughFields.
    var _passthroughFields: Builder[(Short, TFieldBlob), ImmutableMap[Short, TFieldBlob]] = null
    var _done = false
    // lazily decoded structs remember where their bytes start so they can be written back raw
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
            _root_.com.twitter.scrooge.internal.TProtocols.validateFieldType(TType.SET, _fieldType, "addresses")
            addresses = readAddressesValue(_iprot)
          case 2 =>
            _root_.com.twitter.scrooge.internal.TProtocols.validateFieldType(TType.STRUCT, _fieldType, "meta")
            meta = _root_.scala.Some(AddrMeta.decode(_iprot))
          case _ =>
            _passthroughFields = _root_.com.twitter.scrooge.internal.TProtocols.readPassthroughField(_iprot, _field, _passthroughFields)
        }
        _iprot.readFieldEnd()
      }
    } while (!_done)
    _iprot.readStructEnd()

    val _passthroughFieldsResult: ImmutableMap[Short, TFieldBlob] =
      if (_passthroughFields eq null)
        _root_.com.twitter.scrooge.internal.TProtocols.NoPassthroughFields
      else
        _passthroughFields.result()
    // The offset is taken after readStructEnd, so start to end covers the whole encoded struct,
    // including its STOP byte.
    if (lazily) {
      val _lazyProt = _iprot.asInstanceOf[LazyTProtocol]
      new LazyImmutable(
        _lazyProt,
        _lazyProt.buffer,
        _start_offset,
        _lazyProt.offset,
        addresses,
        meta,
        _passthroughFieldsResult
      )
    } else {
      new Immutable(
        addresses,
        meta,
        _passthroughFieldsResult
      )
    }
  }

  /**
   * Builds an instance with no passthrough fields; omitted arguments become an empty set and None.
   */
  def apply(
    addresses: scala.collection.Set[TransportAddress] = Set.empty[TransportAddress],
    meta: _root_.scala.Option[AddrMeta] = _root_.scala.None
  ): BoundAddr =
    new Immutable(
      addresses,
      meta
    )

  def unapply(_item: BoundAddr): _root_.scala.Option[_root_.scala.Tuple2[scala.collection.Set[TransportAddress], _root_.scala.Option[AddrMeta]]] = _root_.scala.Some(_item.toTuple)


  /**
   * Each element is decoded with TransportAddress.decode inside the set framing that readSet
   * handles.
   */
  private[thriftscala] def readAddressesValue(_iprot: TProtocol): scala.collection.Set[TransportAddress] = {
    _protos.readSet[TransportAddress](_iprot, { _iprot =>
      TransportAddress.decode(_iprot)
    })
  }

  /**
   * Declares the element type as STRUCT and writes each address through its own write method.
   */
  private def writeAddressesValue(_oprot: TProtocol, _value: scala.collection.Set[TransportAddress]): _root_.scala.Unit = {
    _protos.writeSet[TransportAddress](_oprot, _value, TType.STRUCT, { (_oprot: TProtocol, addresses_item_element: TransportAddress) =>
      addresses_item_element.write(_oprot)
    })
  }

  /**
   * With no prior instance to fall back on, build will throw unless both slots have been set.
   */
  def newBuilder(): StructBuilder[BoundAddr] = new BoundAddrStructBuilder(_root_.scala.None, this.fieldTypes)

  /**
   * A codec that hands everything to BoundAddr, for callers that name the Immutable type.
   */
  object Immutable extends ThriftStructCodec3[BoundAddr] with _root_.scala.Serializable {
    override def encode(_item: BoundAddr, _oproto: TProtocol): _root_.scala.Unit = { _item.write(_oproto) }
    override def decode(_iprot: TProtocol): BoundAddr = BoundAddr.decode(_iprot)
    override lazy val metaData: ThriftStructMetaData[BoundAddr] = BoundAddr.metaData
  }

  /**
   * The default read-only implementation of BoundAddr.  You typically should not need to
   * directly reference this class; consider using the [[BoundAddr]] companion
   * object's `apply` method to construct new instances of this class.
   */
  class Immutable(
    val addresses: scala.collection.Set[TransportAddress],
    val meta: _root_.scala.Option[AddrMeta],
    override val _passthroughFields: ImmutableMap[Short, TFieldBlob])
  extends BoundAddr {
    /**
     * Convenience constructor that starts with an empty passthrough map.
     */
    def this(
      addresses: scala.collection.Set[TransportAddress] = Set.empty[TransportAddress],
      meta: _root_.scala.Option[AddrMeta] = _root_.scala.None
    ) = this(
      addresses,
      meta,
      ImmutableMap.empty
    )
  }

  /**
   * This Immutable mixin class adds a lazy decode phase to the structure object.
   */
  private[this] class LazyImmutable(
    _proto: LazyTProtocol,
    _buf: Array[Byte],
    _start_offset: Int,
    _end_offset: Int,
    val addresses: scala.collection.Set[TransportAddress],
    val meta: _root_.scala.Option[AddrMeta],
    override val _passthroughFields: ImmutableMap[Short, TFieldBlob]
  ) extends BoundAddr {

    /**
     * When writing to a LazyTProtocol, the original bytes are copied as they are; for example,
     * offsets 10 and 42 give a 32-byte raw write. This keeps unknown fields byte for byte and
     * skips re-encoding. Any other protocol falls back to the normal field-by-field write.
     */
    override def write(_oprot: TProtocol): _root_.scala.Unit = {
      _oprot match {
        case i: LazyTProtocol => i.writeRaw(_buf, _start_offset, _end_offset - _start_offset)
        case _ => super.write(_oprot)
      }
    }

    /**
     * The fields never change, so the product hash is computed once on first use and then reused.
     */
    override lazy val hashCode: _root_.scala.Int = super.hashCode
  }

  /**
   * Prefilled instance.  Provided as a convenience for the dummy to
   * implement ThriftStructCodec3's unsafeEmpty method
   */
  lazy val unsafeEmpty: BoundAddr =
    // An empty-set, None instance with no passthrough fields, used as a placeholder default.
    new Immutable(
      addresses = Set.empty[TransportAddress],
      meta = _root_.scala.None,
      _passthroughFields = com.twitter.scrooge.internal.TProtocols.NoPassthroughFields
    )

}

/**
 * Fixed-size [[StructBuilder]] implementation.
 */
private[thriftscala] class BoundAddrStructBuilder(instance: Option[BoundAddr], fieldTypes: IndexedSeq[ClassTag[_]]) extends StructBuilder[BoundAddr](fieldTypes) {
  /**
   * With a base instance, any null slot keeps that instance's value; for example, setting only
   * slot 1 takes addresses from the instance and meta from the slot. The result is built through
   * apply, so the instance's passthrough fields are not carried over. Without a base instance, any
   * null slot throws InvalidFieldsException.
   */
  def build(): BoundAddr = {
    val _fieldArray = fieldArray
    if(instance.isDefined) {
      BoundAddr(
        if(_fieldArray(0) == null) instance.get.addresses else {
          _fieldArray(0).asInstanceOf[_root_.scala.collection.Set[TransportAddress]]
        },
        if(_fieldArray(1) == null) instance.get.meta else {
          _fieldArray(1).asInstanceOf[_root_.scala.Option[AddrMeta]]
        }
      )
    } else {
      if(_fieldArray.contains(null)) throw new InvalidFieldsException(structBuildError("BoundAddr"))
      BoundAddr(
        _fieldArray(0).asInstanceOf[_root_.scala.collection.Set[TransportAddress]],
        _fieldArray(1).asInstanceOf[_root_.scala.Option[AddrMeta]]
      )
    }
  }
}
