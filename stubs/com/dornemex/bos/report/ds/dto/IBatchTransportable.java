// Stand-in for the platform's class com.dornemex.bos.report.ds.dto.IBatchTransportable.
package com.dornemex.bos.report.ds.dto;

// Sends a query result in batches: the first batch with the metadata, the rest as segments.
public interface IBatchTransportable {

	DesignerVOTransferModel assemble(Object result) throws Exception;

	DesignerVOTransferSegment assembleSegment(String segmentTag);
}
