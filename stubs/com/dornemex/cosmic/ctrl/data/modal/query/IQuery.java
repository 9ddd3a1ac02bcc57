// Stand-in for the platform's class com.dornemex.cosmic.ctrl.data.modal.query.IQuery.
package com.dornemex.cosmic.ctrl.data.modal.query;

public interface IQuery {
}
