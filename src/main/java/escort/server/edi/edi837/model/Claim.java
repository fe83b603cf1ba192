/*
 * Writes one claim onto a Writer as a run of tagged records, followed by nested provider,
 * location, subscriber-detail and service blocks, using the caller's Delimiters. Setters store
 * each part and return this for chaining. The write method then walks the parts top to bottom,
 * skipping null single parts and null or empty lists. For parts held directly, their tag and a
 * field delimiter are written here before delegating. From the institutional attending provider
 * onward, each block is written with nothing added here and produces all of its own text.
 */
package escort.server.edi.edi837.model;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;
import java.util.List;

import escort.server.edi.edi835.model.Amount;
import escort.server.edi.edi835.model.Reference;

import org.milyn.edisax.model.internal.Delimiters;
import org.milyn.smooks.edi.EDIWritable;

public class Claim implements Serializable, EDIWritable {

	private static final long serialVersionUID = 1L;

	/**
	 * Written first, as the CLM record, when present.
	 */
	private ClaimInfo claimInfo;
	/**
	 * Each DateTime becomes its own DTP record, in list order. Lists in this class are stored and
	 * returned as the same objects, so edits made through a getter's result appear in the next
	 * write.
	 */
	private List<DateTime> claimDates;
	private InstClaimCode instClaimCode;
	private List<SupplimentalInfo> claimSupplimentalInfo;
	private ContractInfo contractInfo;
	/**
	 * Each Amount becomes an AMT record. Amount and Reference come from the edi835 model package.
	 */
	private List<Amount> amount;
	private List<Reference> refIds;
	private List<FileInfo> fileInfo;
	private List<Note> note;
	private InstHomeHealthCareInfo instHomeHealthCareInfo;
	private AmbulanceTransportInfo profAmbulanceTransportInfo;
	private ProfSpinalServiceInfo profSpinalServiceInfo;
	private List<ConditionIndicator> conditionIndicator;
	private List<Diagnosis> diagnosis;
	private PriceInfo claimPriceInfo;
	/**
	 * Fields from here down are whole blocks. This class writes no tag or delimiter for them; any
	 * tag comes from the block's own write method.
	 */
	private InstAttendingProvider instAttendingProvider;
	private List<InstOperatingPhysician> instOperatingPhysician;
	private List<ProfReferringProvider> profReferringProvider;
	private RenderingProvider renderingProvider;
	private ProfPurchasedServerProvider profPurchasedServerProvider;
	private ServiceLocation serviceLocation;
	private InstReferringProvider instReferringProvider;
	private ProfSupervisingProvider profSupervisingProvider;
	private List<ProfAmbulanceLocation> profAmbulanceLocation;
	/**
	 * Written after every provider and location block, one per list entry.
	 */
	private List<SubscriberClaimDetails> subscriberClaimDetails;
	/**
	 * Written last of all, so every service block follows all claim-level records and all nested
	 * provider blocks.
	 */
	private List<Service> service;


	/**
	 * Example: with claimInfo, two claimDates and one service set, the output is CLM, delimiter,
	 * the claim's text, then DTP, delimiter, the first date's text, then DTP, delimiter, the
	 * second date's text, then the service's own text. Every other field is null or empty and
	 * writes nothing. An IOException from the writer or from any part ends the walk at that point,
	 * and text already written stays in the writer.
	 */
	public void write(Writer writer, Delimiters delimiters) throws IOException {
		if(claimInfo != null) {
			writer.write("CLM");
			writer.write(delimiters.getField());
			claimInfo.write(writer, delimiters);
		}
		// Lists are checked for null because iterating a null list would throw. The isEmpty test
		// only skips a loop that would write nothing anyway.
		if (claimDates != null && !claimDates.isEmpty()) {		
			for(DateTime claimDatesInst : claimDates) {
				writer.write("DTP");
				writer.write(delimiters.getField());
				claimDatesInst.write(writer, delimiters);
			}
		}
		// Single parts such as this are written at most once, so one claim can produce at most one
		// CL1 record.
		if(instClaimCode != null) {
			writer.write("CL1");
			writer.write(delimiters.getField());
			instClaimCode.write(writer, delimiters);
		}		
		if (claimSupplimentalInfo != null && !claimSupplimentalInfo.isEmpty()) {		
			for(SupplimentalInfo claimSupplimentalInfoInst : claimSupplimentalInfo) {
				writer.write("PWK");
				writer.write(delimiters.getField());
				claimSupplimentalInfoInst.write(writer, delimiters);
			}
		}
		if(contractInfo != null) {
			writer.write("CN1");
			writer.write(delimiters.getField());
			contractInfo.write(writer, delimiters);
		}		
		if (amount != null && !amount.isEmpty()) {		
			for(Amount amountInst : amount) {
				writer.write("AMT");
				writer.write(delimiters.getField());
				amountInst.write(writer, delimiters);
			}
		}
		// Each Reference writes as a REF record, in list order.
		if (refIds != null && !refIds.isEmpty()) {		
			for(Reference refIdsInst : refIds) {
				writer.write("REF");
				writer.write(delimiters.getField());
				refIdsInst.write(writer, delimiters);
			}
		}
		if (fileInfo != null && !fileInfo.isEmpty()) {		
			for(FileInfo fileInfoInst : fileInfo) {
				writer.write("K3");
				writer.write(delimiters.getField());
				fileInfoInst.write(writer, delimiters);
			}
		}
		// Each Note becomes its own NTE record. Any limit on note count or length is left to the
		// caller, since none is checked here.
		if (note != null && !note.isEmpty()) {		
			for(Note noteInst : note) {
				writer.write("NTE");
				writer.write(delimiters.getField());
				noteInst.write(writer, delimiters);
			}
		}
		// CR6, CR1 and CR2 are each optional and independent. Setting more than one writes all of
		// them in this order, with no check between them.
		if(instHomeHealthCareInfo != null) {
			writer.write("CR6");
			writer.write(delimiters.getField());
			instHomeHealthCareInfo.write(writer, delimiters);
		}		
		if(profAmbulanceTransportInfo != null) {
			writer.write("CR1");
			writer.write(delimiters.getField());
			profAmbulanceTransportInfo.write(writer, delimiters);
		}		
		if(profSpinalServiceInfo != null) {
			writer.write("CR2");
			writer.write(delimiters.getField());
			profSpinalServiceInfo.write(writer, delimiters);
		}		
		if (conditionIndicator != null && !conditionIndicator.isEmpty()) {		
			for(ConditionIndicator conditionIndicatorInst : conditionIndicator) {
				writer.write("CRC");
				writer.write(delimiters.getField());
				conditionIndicatorInst.write(writer, delimiters);
			}
		}
		// Each Diagnosis gets its own HI tag. How many codes one HI record carries is decided
		// inside Diagnosis.write.
		if (diagnosis != null && !diagnosis.isEmpty()) {		
			for(Diagnosis diagnosisInst : diagnosis) {
				writer.write("HI");
				writer.write(delimiters.getField());
				diagnosisInst.write(writer, delimiters);
			}
		}
		if(claimPriceInfo != null) {
			writer.write("HCP");
			writer.write(delimiters.getField());
			claimPriceInfo.write(writer, delimiters);
		}		
		// From here on this class writes no tag or delimiter. Each block's write produces its
		// complete output.
		if(instAttendingProvider != null) {
			instAttendingProvider.write(writer, delimiters);
		}		
		// Entries are written back to back in list order. With two operating physicians, the first
		// block is written in full before the second begins.
		if (instOperatingPhysician != null && !instOperatingPhysician.isEmpty()) {		
			for(InstOperatingPhysician instOperatingPhysicianInst : instOperatingPhysician) {
				instOperatingPhysicianInst.write(writer, delimiters);
			}
		}
		if (profReferringProvider != null && !profReferringProvider.isEmpty()) {		
			for(ProfReferringProvider profReferringProviderInst : profReferringProvider) {
				profReferringProviderInst.write(writer, delimiters);
			}
		}
		if(renderingProvider != null) {
			renderingProvider.write(writer, delimiters);
		}		
		// Written after the rendering provider and before the service location, whatever the
		// setter order.
		if(profPurchasedServerProvider != null) {
			profPurchasedServerProvider.write(writer, delimiters);
		}		
		if(serviceLocation != null) {
			serviceLocation.write(writer, delimiters);
		}		
		if(instReferringProvider != null) {
			instReferringProvider.write(writer, delimiters);
		}		
		if(profSupervisingProvider != null) {
			profSupervisingProvider.write(writer, delimiters);
		}		
		// Ambulance location blocks come after the supervising provider and before the subscriber
		// claim details.
		if (profAmbulanceLocation != null && !profAmbulanceLocation.isEmpty()) {		
			for(ProfAmbulanceLocation profAmbulanceLocationInst : profAmbulanceLocation) {
				profAmbulanceLocationInst.write(writer, delimiters);
			}
		}
		if (subscriberClaimDetails != null && !subscriberClaimDetails.isEmpty()) {		
			for(SubscriberClaimDetails subscriberClaimDetailsInst : subscriberClaimDetails) {
				subscriberClaimDetailsInst.write(writer, delimiters);
			}
		}
		// Services go last, so each service block follows all claim-level and provider output.
		if (service != null && !service.isEmpty()) {		
			for(Service serviceInst : service) {
				serviceInst.write(writer, delimiters);
			}
		}
	}


	/**
	 * Each setter only assigns its field and returns this, so calls chain, e.g. new
	 * Claim().setClaimInfo(info).setService(lines). Setting a field back to null removes that part
	 * from later output.
	 */
	public ClaimInfo getClaimInfo() {
		return claimInfo;
	}
	public Claim setClaimInfo(ClaimInfo claimInfo) {
		this.claimInfo = claimInfo;
		return this;
	}

	public List<DateTime> getClaimDates() {
		return claimDates;
	}
	public Claim setClaimDates(List<DateTime> claimDates) {
		this.claimDates = claimDates;
		return this;
	}

	public InstClaimCode getInstClaimCode() {
		return instClaimCode;
	}
	public Claim setInstClaimCode(InstClaimCode instClaimCode) {
		this.instClaimCode = instClaimCode;
		return this;
	}

	public List<SupplimentalInfo> getClaimSupplimentalInfo() {
		return claimSupplimentalInfo;
	}
	public Claim setClaimSupplimentalInfo(List<SupplimentalInfo> claimSupplimentalInfo) {
		this.claimSupplimentalInfo = claimSupplimentalInfo;
		return this;
	}

	public ContractInfo getContractInfo() {
		return contractInfo;
	}
	public Claim setContractInfo(ContractInfo contractInfo) {
		this.contractInfo = contractInfo;
		return this;
	}

	public List<Amount> getAmount() {
		return amount;
	}
	public Claim setAmount(List<Amount> amount) {
		this.amount = amount;
		return this;
	}

	public List<Reference> getRefIds() {
		return refIds;
	}
	public Claim setRefIds(List<Reference> refIds) {
		this.refIds = refIds;
		return this;
	}

	public List<FileInfo> getFileInfo() {
		return fileInfo;
	}
	public Claim setFileInfo(List<FileInfo> fileInfo) {
		this.fileInfo = fileInfo;
		return this;
	}

	public List<Note> getNote() {
		return note;
	}
	public Claim setNote(List<Note> note) {
		this.note = note;
		return this;
	}

	public InstHomeHealthCareInfo getInstHomeHealthCareInfo() {
		return instHomeHealthCareInfo;
	}
	public Claim setInstHomeHealthCareInfo(InstHomeHealthCareInfo instHomeHealthCareInfo) {
		this.instHomeHealthCareInfo = instHomeHealthCareInfo;
		return this;
	}

	public AmbulanceTransportInfo getProfAmbulanceTransportInfo() {
		return profAmbulanceTransportInfo;
	}
	public Claim setProfAmbulanceTransportInfo(AmbulanceTransportInfo profAmbulanceTransportInfo) {
		this.profAmbulanceTransportInfo = profAmbulanceTransportInfo;
		return this;
	}

	public ProfSpinalServiceInfo getProfSpinalServiceInfo() {
		return profSpinalServiceInfo;
	}
	public Claim setProfSpinalServiceInfo(ProfSpinalServiceInfo profSpinalServiceInfo) {
		this.profSpinalServiceInfo = profSpinalServiceInfo;
		return this;
	}

	public List<ConditionIndicator> getConditionIndicator() {
		return conditionIndicator;
	}
	public Claim setConditionIndicator(List<ConditionIndicator> conditionIndicator) {
		this.conditionIndicator = conditionIndicator;
		return this;
	}

	public List<Diagnosis> getDiagnosis() {
		return diagnosis;
	}
	public Claim setDiagnosis(List<Diagnosis> diagnosis) {
		this.diagnosis = diagnosis;
		return this;
	}

	public PriceInfo getClaimPriceInfo() {
		return claimPriceInfo;
	}
	public Claim setClaimPriceInfo(PriceInfo claimPriceInfo) {
		this.claimPriceInfo = claimPriceInfo;
		return this;
	}

	public InstAttendingProvider getInstAttendingProvider() {
		return instAttendingProvider;
	}
	public Claim setInstAttendingProvider(InstAttendingProvider instAttendingProvider) {
		this.instAttendingProvider = instAttendingProvider;
		return this;
	}

	public List<InstOperatingPhysician> getInstOperatingPhysician() {
		return instOperatingPhysician;
	}
	public Claim setInstOperatingPhysician(List<InstOperatingPhysician> instOperatingPhysician) {
		this.instOperatingPhysician = instOperatingPhysician;
		return this;
	}

	public List<ProfReferringProvider> getProfReferringProvider() {
		return profReferringProvider;
	}
	public Claim setProfReferringProvider(List<ProfReferringProvider> profReferringProvider) {
		this.profReferringProvider = profReferringProvider;
		return this;
	}

	public RenderingProvider getRenderingProvider() {
		return renderingProvider;
	}
	public Claim setRenderingProvider(RenderingProvider renderingProvider) {
		this.renderingProvider = renderingProvider;
		return this;
	}

	public ProfPurchasedServerProvider getProfPurchasedServerProvider() {
		return profPurchasedServerProvider;
	}
	public Claim setProfPurchasedServerProvider(ProfPurchasedServerProvider profPurchasedServerProvider) {
		this.profPurchasedServerProvider = profPurchasedServerProvider;
		return this;
	}

	public ServiceLocation getServiceLocation() {
		return serviceLocation;
	}
	public Claim setServiceLocation(ServiceLocation serviceLocation) {
		this.serviceLocation = serviceLocation;
		return this;
	}

	public InstReferringProvider getInstReferringProvider() {
		return instReferringProvider;
	}
	public Claim setInstReferringProvider(InstReferringProvider instReferringProvider) {
		this.instReferringProvider = instReferringProvider;
		return this;
	}

	public ProfSupervisingProvider getProfSupervisingProvider() {
		return profSupervisingProvider;
	}
	public Claim setProfSupervisingProvider(ProfSupervisingProvider profSupervisingProvider) {
		this.profSupervisingProvider = profSupervisingProvider;
		return this;
	}

	public List<ProfAmbulanceLocation> getProfAmbulanceLocation() {
		return profAmbulanceLocation;
	}
	public Claim setProfAmbulanceLocation(List<ProfAmbulanceLocation> profAmbulanceLocation) {
		this.profAmbulanceLocation = profAmbulanceLocation;
		return this;
	}

	public List<SubscriberClaimDetails> getSubscriberClaimDetails() {
		return subscriberClaimDetails;
	}
	public Claim setSubscriberClaimDetails(List<SubscriberClaimDetails> subscriberClaimDetails) {
		this.subscriberClaimDetails = subscriberClaimDetails;
		return this;
	}

	public List<Service> getService() {
		return service;
	}
	/**
	 * Storing an empty list has the same effect on output as null: no service blocks are written.
	 */
	public Claim setService(List<Service> service) {
		this.service = service;
		return this;
	}
}
