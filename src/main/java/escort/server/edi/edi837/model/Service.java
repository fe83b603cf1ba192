/*
 * Holds one service line of a claim as optional parts and writes them out as segment text through
 * write. A part left null, or a list left null or empty, produces no output, so callers build an
 * instance through the chained setters and fill only the parts they need. For simple parts, write
 * emits the segment tag and a field delimiter and then hands the same Writer to the part's own
 * write. Nested parts such as serviceRenderingProvider and serviceAdjustment get the Writer with
 * no tag and write their own. The order of the blocks in write fixes the order of segments in the
 * output.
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

/**
 * No constructor is declared, so every field starts null and write produces nothing for a fresh
 * instance.
 */
public class Service implements Serializable, EDIWritable {
	/**
	 * Set explicitly so Java serialization does not derive an identifier from the class shape;
	 * adding a field then does not, by that alone, make older serialized instances unreadable.
	 */
	private static final long serialVersionUID = 1L;

	// LX
	private ServiceLineNumber serviceLineNumber;

	// SV1
	private ProfessionalService professionalService;

	// SV2
	private InstitutionalService institutionalService;

	// SV5
	private EquipmentService equipmentService;

	// PWK -> List of SupplimentalInfo
	private List<SupplimentalInfo> lineSupplimentalInfo;

	/**
	 * write passes the Writer to this part with no tag before it, so any tag in the output comes
	 * from its own write.
	 */
	private ProfServiceCRs profServiceCRs;

	// DTP*472
	private DateTime serviceDate;

	/**
	 * Like profServiceCRs, this part is written with no tag from this class, and it comes right
	 * after the DTP segment.
	 */
	private ProfServiceInfo profServiceInfo;

	// REF
	private List<Reference> claimRefIds;

	// AMT
	private List<Amount> taxes;

	// K3
	private List<FileInfo> profFileInfo;

	// NTE
	private List<Note> lineNote;

	// PS1
	private ProfPurchasedServiceInfo profPurchasedServiceInfo;

	// HCP
	private PriceInfo servicePriceInfo;

	/**
	 * Handed the Writer untagged, after HCP and before the operating physician list.
	 */
	private DrugInfo drugInfo;

	/**
	 * Each element is written untagged in list order; a null list and an empty list both give no
	 * output.
	 */
	private List<InstServiceOperatingPhysician> instServiceOperatingPhysician;

	// NM1*82
	private ServiceRenderingProvider serviceRenderingProvider;

	private InstServiceReferProvider instServiceReferProvider;

	/**
	 * Gets the same untagged, list-order handling as instServiceOperatingPhysician.
	 */
	private List<ProfSrvPurchasingProvider> profSrvPurchasingProvider;

	private ProfServiceLocation profServiceLocation;

	private ProfSupervisingProvider profSupervisingProvider;

	private ProfOrderingProvider profOrderingProvider;

	private List<ReferringProvider> referringProvider;

	private List<ProfOtherPayerPriorAuth> profOtherPayerPriorAuth;

	private List<AmbulanceLocation> ambulanceLocation;

	/**
	 * Each element is a ServiceAdjustment whose own write emits its SVD, CAS, DTP, AMT, LQ and FRM
	 * parts; they are written last for this service.
	 */
	private List<ServiceAdjustment> serviceAdjustment;

	/**
	 * Walks the fields in a fixed order, skipping null parts and null or empty lists. For each
	 * present part it either writes the tag plus the field delimiter and then delegates, or it
	 * delegates alone for nested parts. Only the field delimiter is used here, and this method
	 * writes no segment terminator. An IOException from the Writer or from a part stops the walk
	 * and leaves whatever was already written in the Writer.
	 */
	public void write(Writer writer, Delimiters delimiters) throws IOException {

		// This is only an alias: every part writes to the same Writer, so output from all parts
		// lands in one stream in call order.
		Writer nodeWriter = writer;

		// LX
		if (this.serviceLineNumber != null) {
			// The tag comes first, then the field delimiter, and then the part continues the same
			// segment. Example: if the field delimiter is *, the Writer holds LX* before
			// serviceLineNumber.write adds its own text.
			nodeWriter.write("LX");
			nodeWriter.write(delimiters.getField());

			serviceLineNumber.write(nodeWriter, delimiters);
		}

		// SV1
		if (this.professionalService != null) {
			nodeWriter.write("SV1");
			nodeWriter.write(delimiters.getField());

			professionalService.write(nodeWriter, delimiters);
		}

		// SV2
		if (this.institutionalService != null) {
			nodeWriter.write("SV2");
			nodeWriter.write(delimiters.getField());

			institutionalService.write(nodeWriter, delimiters);
		}

		// SV5
		if (this.equipmentService != null) {
			nodeWriter.write("SV5");
			nodeWriter.write(delimiters.getField());

			equipmentService.write(nodeWriter, delimiters);
		}

		// PWK
		if (this.lineSupplimentalInfo != null && !this.lineSupplimentalInfo.isEmpty()) {
			// Each element starts its own PWK segment. With two elements the output is PWK,
			// delimiter, the first element's text, then PWK, delimiter, the second element's text.
			for (SupplimentalInfo lineSupplimentalInfoInst : lineSupplimentalInfo) {
				nodeWriter.write("PWK");
				nodeWriter.write(delimiters.getField());

				lineSupplimentalInfoInst.write(nodeWriter, delimiters);
			}
		}

		// No tag is written before this part; it is placed after the PWK entries and before DTP.
		if (this.profServiceCRs != null) {
			profServiceCRs.write(nodeWriter, delimiters);
		}

		// DTP*472
		if (this.serviceDate != null) {
			// Only the DTP tag is written here, with no qualifier after it; anything following the
			// field delimiter comes from serviceDate.write.
			nodeWriter.write("DTP");
			nodeWriter.write(delimiters.getField());

			serviceDate.write(nodeWriter, delimiters);
		}

		if (this.profServiceInfo != null) {
			profServiceInfo.write(nodeWriter, delimiters);
		}

		// REF
		if (this.claimRefIds != null && !this.claimRefIds.isEmpty()) {
			// Every Reference gets its own REF tag, in list order; a duplicate entry in the list
			// is written twice.
			for (Reference claimRefIdsInst : claimRefIds) {
				nodeWriter.write("REF");
				nodeWriter.write(delimiters.getField());

				claimRefIdsInst.write(nodeWriter, delimiters);
			}
		}

		// AMT
		if (this.taxes != null && !this.taxes.isEmpty()) {
			// Each Amount in taxes gets its own AMT tag, in list order, after all REF entries.
			for (Amount taxesInst : taxes) {
				nodeWriter.write("AMT");
				nodeWriter.write(delimiters.getField());

				taxesInst.write(nodeWriter, delimiters);
			}
		}

		// K3
		if (this.profFileInfo != null && !this.profFileInfo.isEmpty()) {
			for (FileInfo profFileInfoInst : profFileInfo) {
				nodeWriter.write("K3");
				nodeWriter.write(delimiters.getField());

				profFileInfoInst.write(nodeWriter, delimiters);
			}
		}

		// NTE
		if (this.lineNote != null && !this.lineNote.isEmpty()) {
			for (Note lineNoteInst : lineNote) {
				nodeWriter.write("NTE");
				nodeWriter.write(delimiters.getField());

				lineNoteInst.write(nodeWriter, delimiters);
			}
		}

		// PS1
		if (this.profPurchasedServiceInfo != null) {
			nodeWriter.write("PS1");
			nodeWriter.write(delimiters.getField());

			profPurchasedServiceInfo.write(nodeWriter, delimiters);
		}

		// HCP
		if (this.servicePriceInfo != null) {
			// servicePriceInfo is a single PriceInfo, so at most one HCP is written per service,
			// unlike the repeating REF, AMT, K3 and NTE lists above.
			nodeWriter.write("HCP");
			nodeWriter.write(delimiters.getField());

			servicePriceInfo.write(nodeWriter, delimiters);
		}

		// The nested loops below write their own segment tags
		if (this.drugInfo != null) {
			drugInfo.write(nodeWriter, delimiters);
		}

		// The isEmpty test only skips a loop that would do nothing anyway; the null test is what
		// keeps a missing list from throwing NullPointerException.
		if (this.instServiceOperatingPhysician != null && !this.instServiceOperatingPhysician.isEmpty()) {
			for (InstServiceOperatingPhysician instServiceOperatingPhysicianInst : instServiceOperatingPhysician) {
				instServiceOperatingPhysicianInst.write(nodeWriter, delimiters);
			}
		}

		// NM1*82
		if (this.serviceRenderingProvider != null) {
			// No NM1 tag is written here because ServiceRenderingProvider.write emits NM1 itself;
			// adding one here would double the tag.
			serviceRenderingProvider.write(nodeWriter, delimiters);
		}

		if (this.instServiceReferProvider != null) {
			instServiceReferProvider.write(nodeWriter, delimiters);
		}

		if (this.profSrvPurchasingProvider != null && !this.profSrvPurchasingProvider.isEmpty()) {
			for (ProfSrvPurchasingProvider profSrvPurchasingProviderInst : profSrvPurchasingProvider) {
				profSrvPurchasingProviderInst.write(nodeWriter, delimiters);
			}
		}

		if (this.profServiceLocation != null) {
			profServiceLocation.write(nodeWriter, delimiters);
		}

		if (this.profSupervisingProvider != null) {
			profSupervisingProvider.write(nodeWriter, delimiters);
		}

		if (this.profOrderingProvider != null) {
			profOrderingProvider.write(nodeWriter, delimiters);
		}

		if (this.referringProvider != null && !this.referringProvider.isEmpty()) {
			for (ReferringProvider referringProviderInst : referringProvider) {
				referringProviderInst.write(nodeWriter, delimiters);
			}
		}

		if (this.profOtherPayerPriorAuth != null && !this.profOtherPayerPriorAuth.isEmpty()) {
			for (ProfOtherPayerPriorAuth profOtherPayerPriorAuthInst : profOtherPayerPriorAuth) {
				profOtherPayerPriorAuthInst.write(nodeWriter, delimiters);
			}
		}

		if (this.ambulanceLocation != null && !this.ambulanceLocation.isEmpty()) {
			for (AmbulanceLocation ambulanceLocationInst : ambulanceLocation) {
				ambulanceLocationInst.write(nodeWriter, delimiters);
			}
		}

		if (this.serviceAdjustment != null && !this.serviceAdjustment.isEmpty()) {
			for (ServiceAdjustment serviceAdjustmentInst : serviceAdjustment) {
				// Each ServiceAdjustment writes its own tagged segments, so these come last for
				// the service, after all provider and location parts.
				serviceAdjustmentInst.write(nodeWriter, delimiters);
			}
		}

	}

	/**
	 * @return the serviceLineNumber
	 */
	public ServiceLineNumber getServiceLineNumber() {
		// Returns the stored object itself, or null if it was never set.
		return serviceLineNumber;
	}

	/**
	 * @param serviceLineNumber
	 *            the serviceLineNumber to set
	 */
	public Service setServiceLineNumber(ServiceLineNumber serviceLineNumber) {
		// Returns this so setters chain, e.g. new
		// Service().setServiceLineNumber(n).setServiceDate(d). Passing null clears the part, so
		// write skips it.
		this.serviceLineNumber = serviceLineNumber;
		return this;
	}

	/**
	 * @return the professionalService
	 */
	public ProfessionalService getProfessionalService() {
		return professionalService;
	}

	/**
	 * @param professionalService
	 *            the professionalService to set
	 */
	public Service setProfessionalService(ProfessionalService professionalService) {
		this.professionalService = professionalService;
		return this;
	}

	/**
	 * @return the institutionalService
	 */
	public InstitutionalService getInstitutionalService() {
		return institutionalService;
	}

	/**
	 * @param institutionalService
	 *            the institutionalService to set
	 */
	public Service setInstitutionalService(InstitutionalService institutionalService) {
		this.institutionalService = institutionalService;
		return this;
	}

	/**
	 * @return the equipmentService
	 */
	public EquipmentService getEquipmentService() {
		return equipmentService;
	}

	/**
	 * @param equipmentService
	 *            the equipmentService to set
	 */
	public Service setEquipmentService(EquipmentService equipmentService) {
		this.equipmentService = equipmentService;
		return this;
	}

	/**
	 * @return the lineSupplimentalInfo
	 */
	public List<SupplimentalInfo> getLineSupplimentalInfo() {
		// Returns the live list, so changes made through it change what write emits.
		return lineSupplimentalInfo;
	}

	/**
	 * @param lineSupplimentalInfo
	 *            the lineSupplimentalInfo to set
	 */
	public Service setLineSupplimentalInfo(List<SupplimentalInfo> lineSupplimentalInfo) {
		// Keeps the caller's list itself, not a copy, so elements added to it later still appear
		// when write runs.
		this.lineSupplimentalInfo = lineSupplimentalInfo;
		return this;
	}

	/**
	 * @return the profServiceCRs
	 */
	public ProfServiceCRs getProfServiceCRs() {
		return profServiceCRs;
	}

	/**
	 * @param profServiceCRs
	 *            the profServiceCRs to set
	 */
	public Service setProfServiceCRs(ProfServiceCRs profServiceCRs) {
		this.profServiceCRs = profServiceCRs;
		return this;
	}

	/**
	 * @return the serviceDate
	 */
	public DateTime getServiceDate() {
		return serviceDate;
	}

	/**
	 * @param serviceDate
	 *            the serviceDate to set
	 */
	public Service setServiceDate(DateTime serviceDate) {
		this.serviceDate = serviceDate;
		return this;
	}

	/**
	 * @return the profServiceInfo
	 */
	public ProfServiceInfo getProfServiceInfo() {
		return profServiceInfo;
	}

	/**
	 * @param profServiceInfo
	 *            the profServiceInfo to set
	 */
	public Service setProfServiceInfo(ProfServiceInfo profServiceInfo) {
		this.profServiceInfo = profServiceInfo;
		return this;
	}

	/**
	 * @return the claimRefIds
	 */
	public List<Reference> getClaimRefIds() {
		return claimRefIds;
	}

	/**
	 * @param claimRefIds
	 *            the claimRefIds to set
	 */
	public Service setClaimRefIds(List<Reference> claimRefIds) {
		// Stores the list reference; an empty list behaves like null and writes no REF segments.
		this.claimRefIds = claimRefIds;
		return this;
	}

	/**
	 * @return the taxes
	 */
	public List<Amount> getTaxes() {
		return taxes;
	}

	/**
	 * @param taxes
	 *            the taxes to set
	 */
	public Service setTaxes(List<Amount> taxes) {
		this.taxes = taxes;
		return this;
	}

	/**
	 * @return the profFileInfo
	 */
	public List<FileInfo> getProfFileInfo() {
		return profFileInfo;
	}

	/**
	 * @param profFileInfo
	 *            the profFileInfo to set
	 */
	public Service setProfFileInfo(List<FileInfo> profFileInfo) {
		this.profFileInfo = profFileInfo;
		return this;
	}

	/**
	 * @return the lineNote
	 */
	public List<Note> getLineNote() {
		return lineNote;
	}

	/**
	 * @param lineNote
	 *            the lineNote to set
	 */
	public Service setLineNote(List<Note> lineNote) {
		this.lineNote = lineNote;
		return this;
	}

	/**
	 * @return the profPurchasedServiceInfo
	 */
	public ProfPurchasedServiceInfo getProfPurchasedServiceInfo() {
		return profPurchasedServiceInfo;
	}

	/**
	 * @param profPurchasedServiceInfo
	 *            the profPurchasedServiceInfo to set
	 */
	public Service setProfPurchasedServiceInfo(ProfPurchasedServiceInfo profPurchasedServiceInfo) {
		this.profPurchasedServiceInfo = profPurchasedServiceInfo;
		return this;
	}

	/**
	 * @return the servicePriceInfo
	 */
	public PriceInfo getServicePriceInfo() {
		return servicePriceInfo;
	}

	/**
	 * @param servicePriceInfo
	 *            the servicePriceInfo to set
	 */
	public Service setServicePriceInfo(PriceInfo servicePriceInfo) {
		this.servicePriceInfo = servicePriceInfo;
		return this;
	}

	/**
	 * @return the drugInfo
	 */
	public DrugInfo getDrugInfo() {
		return drugInfo;
	}

	/**
	 * @param drugInfo
	 *            the drugInfo to set
	 */
	public Service setDrugInfo(DrugInfo drugInfo) {
		this.drugInfo = drugInfo;
		return this;
	}

	/**
	 * @return the instServiceOperatingPhysician
	 */
	public List<InstServiceOperatingPhysician> getInstServiceOperatingPhysician() {
		return instServiceOperatingPhysician;
	}

	/**
	 * @param instServiceOperatingPhysician
	 *            the instServiceOperatingPhysician to set
	 */
	public Service setInstServiceOperatingPhysician(List<InstServiceOperatingPhysician> instServiceOperatingPhysician) {
		this.instServiceOperatingPhysician = instServiceOperatingPhysician;
		return this;
	}

	/**
	 * @return the serviceRenderingProvider
	 */
	public ServiceRenderingProvider getServiceRenderingProvider() {
		return serviceRenderingProvider;
	}

	/**
	 * @param serviceRenderingProvider
	 *            the serviceRenderingProvider to set
	 */
	public Service setServiceRenderingProvider(ServiceRenderingProvider serviceRenderingProvider) {
		this.serviceRenderingProvider = serviceRenderingProvider;
		return this;
	}

	/**
	 * @return the instServiceReferProvider
	 */
	public InstServiceReferProvider getInstServiceReferProvider() {
		return instServiceReferProvider;
	}

	/**
	 * @param instServiceReferProvider
	 *            the instServiceReferProvider to set
	 */
	public Service setInstServiceReferProvider(InstServiceReferProvider instServiceReferProvider) {
		this.instServiceReferProvider = instServiceReferProvider;
		return this;
	}

	/**
	 * @return the profSrvPurchasingProvider
	 */
	public List<ProfSrvPurchasingProvider> getProfSrvPurchasingProvider() {
		return profSrvPurchasingProvider;
	}

	/**
	 * @param profSrvPurchasingProvider
	 *            the profSrvPurchasingProvider to set
	 */
	public Service setProfSrvPurchasingProvider(List<ProfSrvPurchasingProvider> profSrvPurchasingProvider) {
		this.profSrvPurchasingProvider = profSrvPurchasingProvider;
		return this;
	}

	/**
	 * @return the profServiceLocation
	 */
	public ProfServiceLocation getProfServiceLocation() {
		return profServiceLocation;
	}

	/**
	 * @param profServiceLocation
	 *            the profServiceLocation to set
	 */
	public Service setProfServiceLocation(ProfServiceLocation profServiceLocation) {
		this.profServiceLocation = profServiceLocation;
		return this;
	}

	/**
	 * @return the profSupervisingProvider
	 */
	public ProfSupervisingProvider getProfSupervisingProvider() {
		return profSupervisingProvider;
	}

	/**
	 * @param profSupervisingProvider
	 *            the profSupervisingProvider to set
	 */
	public Service setProfSupervisingProvider(ProfSupervisingProvider profSupervisingProvider) {
		this.profSupervisingProvider = profSupervisingProvider;
		return this;
	}

	/**
	 * @return the profOrderingProvider
	 */
	public ProfOrderingProvider getProfOrderingProvider() {
		return profOrderingProvider;
	}

	/**
	 * @param profOrderingProvider
	 *            the profOrderingProvider to set
	 */
	public Service setProfOrderingProvider(ProfOrderingProvider profOrderingProvider) {
		this.profOrderingProvider = profOrderingProvider;
		return this;
	}

	/**
	 * @return the referringProvider
	 */
	public List<ReferringProvider> getReferringProvider() {
		return referringProvider;
	}

	/**
	 * @param referringProvider
	 *            the referringProvider to set
	 */
	public Service setReferringProvider(List<ReferringProvider> referringProvider) {
		this.referringProvider = referringProvider;
		return this;
	}

	/**
	 * @return the profOtherPayerPriorAuth
	 */
	public List<ProfOtherPayerPriorAuth> getProfOtherPayerPriorAuth() {
		return profOtherPayerPriorAuth;
	}

	/**
	 * @param profOtherPayerPriorAuth
	 *            the profOtherPayerPriorAuth to set
	 */
	public Service setProfOtherPayerPriorAuth(List<ProfOtherPayerPriorAuth> profOtherPayerPriorAuth) {
		this.profOtherPayerPriorAuth = profOtherPayerPriorAuth;
		return this;
	}

	/**
	 * @return the ambulanceLocation
	 */
	public List<AmbulanceLocation> getAmbulanceLocation() {
		return ambulanceLocation;
	}

	/**
	 * @param ambulanceLocation
	 *            the ambulanceLocation to set
	 */
	public Service setAmbulanceLocation(List<AmbulanceLocation> ambulanceLocation) {
		this.ambulanceLocation = ambulanceLocation;
		return this;
	}

	/**
	 * @return the serviceAdjustment
	 */
	public List<ServiceAdjustment> getServiceAdjustment() {
		return serviceAdjustment;
	}

	/**
	 * @param serviceAdjustment
	 *            the serviceAdjustment to set
	 */
	public Service setServiceAdjustment(List<ServiceAdjustment> serviceAdjustment) {
		this.serviceAdjustment = serviceAdjustment;
		return this;
	}

}
